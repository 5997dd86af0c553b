package com.sap.security.core.server.util0;

import java.text.ParseException;

/** Hexadecimal text of byte arrays. */
public final class HexConvert {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexConvert() {
    }

    public static String encode(byte[] data) {
        char[] text = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            text[2 * i] = DIGITS[(data[i] >> 4) & 0xF];
            text[2 * i + 1] = DIGITS[data[i] & 0xF];
        }
        return new String(text);
    }

    /** Decodes hexadecimal text (either case). */
    public static byte[] decode(String text) throws ParseException {
        if (text.length() % 2 != 0) {
            throw new ParseException("Odd number of hex digits: " + text.length(), text.length());
        }
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < text.length(); i++) {
            int digit = Character.digit(text.charAt(i), 16);
            if (digit < 0) {
                throw new ParseException("Not a hex digit: '" + text.charAt(i) + "'", i);
            }
            data[i / 2] = (byte) (data[i / 2] << 4 | digit);
        }
        return data;
    }
}
