// Stand-in for the SAP engine library (com.sap.engine.lib.lang.array): a byte array as an object.
package com.sap.engine.lib.lang.array;

public class ByteArray {
    private final byte[] bytes;

    public ByteArray(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
