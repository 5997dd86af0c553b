// Stand-in for SAP's GUID (sap.com tc/bl/guidgenerator): a 16-byte id read from its dashed form
// (8-4-4-4-12 hex digits) or from 32 hex digits.
package com.sap.guid;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class GUID implements IGUID, Serializable {

    private static final Pattern HEX = Pattern.compile("[0-9a-fA-F]{32}");
    private static final Pattern DASHED = Pattern.compile("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}");

    private final String hex;

    private GUID(String hex) {
        this.hex = hex.toLowerCase();
    }

    public static GUID parseGUID(String text) throws GUIDFormatException {
        if (text == null || !DASHED.matcher(text).matches()) {
            throw new GUIDFormatException("Not a GUID: " + text);
        }
        return new GUID(text.replace("-", ""));
    }

    public static GUID parseHexGUID(String text) throws GUIDFormatException {
        if (text == null || !HEX.matcher(text).matches()) {
            throw new GUIDFormatException("Not a hex GUID: " + text);
        }
        return new GUID(text);
    }

    @Override
    public String toHexString() {
        return hex;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GUID && hex.equals(((GUID) other).hex);
    }

    @Override
    public int hashCode() {
        return hex.hashCode();
    }

    @Override
    public String toString() {
        return String.join("-", hex.substring(0, 8), hex.substring(8, 12), hex.substring(12, 16), hex.substring(16, 20), hex.substring(20));
    }
}
