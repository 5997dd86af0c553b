package com.garravan.content.converter;

import com.garravan.content.converter.enumeration.ContentConversionType;

/**
 * The converter of a conversion type; used by the generated Groovy scripts in CPI.
 */
public final class ContentConverterFactory {

    private ContentConverterFactory() {
    }

    public static ContentConverter initializeContentConverter(ContentConversionType contentConversionType) {
        switch (contentConversionType) {
            case CSV_TO_XML:
                return new CsvToXmlContentConverter();
            case XML_TO_CSV:
                return new XmlToCsvContentConverter();
            default:
                throw new ContentConversionException("Unsupported content conversion type " + contentConversionType);
        }
    }
}
