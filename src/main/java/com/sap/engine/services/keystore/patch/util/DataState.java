/*
 * Maps the three encryption states of stored entries to the ints -1, 0 and 1, and forValue turns
 * such an int back into its state.
 */
package com.sap.engine.services.keystore.patch.util;

public enum DataState {
    UNENCRYPTED(-1), PARTIALLY_ENCRYPTED(0), ENCRYPTED(1);

    private int value;

    private DataState(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any int other than -1, 0 or 1 throws IllegalArgumentException, so this method never returns
     * null.
     */
    public static DataState forValue(int val) {
        switch (val) {
            case -1: {
                return UNENCRYPTED;
            }
            case 0: {
                return PARTIALLY_ENCRYPTED;
            }
            case 1: {
                return ENCRYPTED;
            }
            default: {
                throw new IllegalArgumentException("Only -1, 0 and 1 are legal values!");
            }
        }
    }

}
