package com.sap.engine.services.keystore.enums;

/**
 * Hash functions for signing generated certificates.
 */
public enum HashFunctionEnum {
    SHA_1("SHA-1"), SHA_256("SHA-256"), SHA_384("SHA-384"), SHA_512("SHA-512");

    private final String value;

    HashFunctionEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static String[] getStringValues() {
        HashFunctionEnum[] values = values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].value;
        }
        return names;
    }
}
