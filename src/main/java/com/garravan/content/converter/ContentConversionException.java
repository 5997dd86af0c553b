package com.garravan.content.converter;

/**
 * A payload doesn't fit the conversion configuration.
 */
public class ContentConversionException extends RuntimeException {

    public ContentConversionException(String message) {
        super(message);
    }

    public ContentConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
