package com.garravan.content.converter.enumeration;

/**
 * The direction of a file content conversion: flat file (CSV, fixed length) to XML or back.
 */
public enum ContentConversionType {
    CSV_TO_XML, XML_TO_CSV
}
