package com.sap.engine.services.keystore.enums;

/**
 * Key pair algorithms of generated entries.
 */
public enum AlgorithmEnum {
    RSA, DSA, EC;

    public static String[] getStringValues() {
        AlgorithmEnum[] values = values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        return names;
    }
}
