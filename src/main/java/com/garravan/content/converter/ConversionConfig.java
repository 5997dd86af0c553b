package com.garravan.content.converter;

import com.garravan.content.converter.enumeration.ContentConversionType;
import com.garravan.content.converter.enumeration.LineEnding;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A file content conversion as PI's File adapter configures it: the document (name, namespace), the recordset (name,
 * namespace, structure "Header,1,Item,*") and per record type (section) its fields: names, separator or fixed
 * lengths, the key field value that marks its lines, header line and separators around a record.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class ConversionConfig {

    private ContentConversionType contentConversionType;
    private LineEnding lineEnding = LineEnding.LF;
    private String recordsetStructure;
    private String documentName;
    private String documentNamespace;
    private String recordsetName;
    private String recordsetNamespace;
    private boolean ignoreRecordsetName;
    private String targetFileName;
    private boolean beautifyOutput;
    private Map<String, SectionParameters> sectionParameters = new LinkedHashMap<>();

    @Getter
    @Setter
    @NoArgsConstructor
    @ToString
    public static class SectionParameters {

        private String fieldFixedLengths;
        private String fieldNames;
        private String keyFieldValue;
        private String fieldSeparator;
        private String addHeaderLine;
        private String headerLine;
        private String fixedLengthTooShortHandling;
        private String beginSeparator;
        private String endSeparator;
    }
}
