package com.sap.security.core.server.util0;

import java.text.ParseException;

/** Base64 encoding (RFC 2045 alphabet) with optional line breaking. */
public final class Base64 {
    private Base64() {
    }

    /**
     * @param lineLength characters per line (rounded down to a multiple of 4), or 0 for one line
     */
    public static String encode(byte[] data, int lineLength) {
        return lineLength <= 0 ? java.util.Base64.getEncoder().encodeToString(data)
                : java.util.Base64.getMimeEncoder(lineLength, new byte[] {'\n'}).encodeToString(data);
    }

    /** Decodes Base64 text; line breaks and other white space are ignored. */
    public static byte[] decode(String text) throws ParseException {
        try {
            return java.util.Base64.getDecoder().decode(text.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new ParseException("Not valid Base64: " + e.getMessage(), 0);
        }
    }
}
