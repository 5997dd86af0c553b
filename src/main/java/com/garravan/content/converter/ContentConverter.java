package com.garravan.content.converter;

/**
 * Converts a payload as a conversion configuration says.
 */
public interface ContentConverter {

    byte[] convert(byte[] input, ConversionConfig conversionConfig);
}
