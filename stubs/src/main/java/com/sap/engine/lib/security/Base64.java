// Stand-in for the SAP engine security library (com.sap.engine.lib.security.Base64): Base64 over java.util.Base64
// (line breaks and other characters outside the alphabet are skipped, as in MIME).
package com.sap.engine.lib.security;

public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
