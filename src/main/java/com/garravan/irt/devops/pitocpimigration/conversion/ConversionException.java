package com.garravan.irt.devops.pitocpimigration.conversion;

/**
 * A PI scenario can't be converted with the data at hand.
 */
public class ConversionException extends RuntimeException {

    public ConversionException(String message) {
        super(message);
    }
}
