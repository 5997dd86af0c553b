package com.garravan.content.converter;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The record types of a conversion configuration in the order of its recordset structure, with their parameters
 * read: field names, separator (PI notation: 'nl', '0x09', quotes) or fixed lengths.
 */
class FlatFileStructure {

    final Map<String, Section> sections = new LinkedHashMap<>();

    FlatFileStructure(ConversionConfig config) {
        String[] parts = StringUtils.split(StringUtils.defaultString(config.getRecordsetStructure()), ',');
        if (parts.length == 0 || parts.length % 2 != 0) {
            throw new ContentConversionException("Recordset structure must list record types with their occurrence: " + config.getRecordsetStructure());
        }
        for (int i = 0; i < parts.length; i += 2) {
            String name = parts[i].trim();
            ConversionConfig.SectionParameters parameters = config.getSectionParameters().get(name);
            if (parameters == null) {
                throw new ContentConversionException("No parameters for record type " + name);
            }
            sections.put(name, new Section(name, parts[i + 1].trim(), parameters));
        }
    }

    static String decodeSeparator(String value) {
        if (value == null) {
            return null;
        }
        String separator = value.length() > 1 && value.startsWith("'") && value.endsWith("'") ? value.substring(1, value.length() - 1) : value;
        if ("nl".equals(separator)) {
            return "\n";
        }
        if (separator.matches("0x[0-9A-Fa-f]{2}")) {
            return String.valueOf((char) Integer.parseInt(separator.substring(2), 16));
        }
        return separator;
    }

    static final class Section {
        final String name;
        final Integer maxOccurrence;
        final ConversionConfig.SectionParameters parameters;
        final List<String> fieldNames;
        final List<Integer> fixedLengths;
        final String separator;
        final String beginSeparator;
        /** null also when it is a line break, the line end itself */
        final String endSeparator;

        Section(String name, String occurrence, ConversionConfig.SectionParameters parameters) {
            this.name = name;
            this.maxOccurrence = StringUtils.isNumeric(occurrence) ? Integer.valueOf(occurrence) : null;
            this.parameters = parameters;
            this.fieldNames = StringUtils.isBlank(parameters.getFieldNames()) ? new ArrayList<>()
                : Arrays.stream(parameters.getFieldNames().split(",")).map(String::trim).collect(Collectors.toList());
            this.fixedLengths = StringUtils.isBlank(parameters.getFieldFixedLengths()) ? null
                : Arrays.stream(parameters.getFieldFixedLengths().split(",")).map(String::trim).map(Integer::valueOf).collect(Collectors.toList());
            this.separator = decodeSeparator(parameters.getFieldSeparator());
            this.beginSeparator = decodeSeparator(parameters.getBeginSeparator());
            String end = decodeSeparator(parameters.getEndSeparator());
            this.endSeparator = "\n".equals(end) ? null : end;
            if (fixedLengths == null && separator == null) {
                throw new ContentConversionException("Record type " + name + " needs a field separator or fixed lengths");
            }
        }

        boolean errorOnTooShort() {
            return "Error".equalsIgnoreCase(parameters.getFixedLengthTooShortHandling());
        }

        boolean hasHeaderLine() {
            return "1".equals(parameters.getAddHeaderLine()) || "true".equalsIgnoreCase(parameters.getAddHeaderLine());
        }
    }
}
