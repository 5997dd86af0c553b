package com.garravan.content.converter;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML to flat file: one line per record element (in document order), its fields in the order of the field names,
 * joined by the separator or padded to the fixed lengths; per record type an optional header line.
 */
class XmlToCsvContentConverter implements ContentConverter {

    @Override
    public byte[] convert(byte[] input, ConversionConfig config) {
        FlatFileStructure structure = new FlatFileStructure(config);
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(input));
        } catch (Exception ex) {
            throw new ContentConversionException("Payload is not XML: " + ex.getMessage(), ex);
        }
        StringBuilder output = new StringBuilder();
        Set<String> headersWritten = new HashSet<>();
        NodeList elements = document.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element record = (Element) elements.item(i);
            FlatFileStructure.Section section = structure.sections.get(record.getLocalName());
            if (section == null) {
                continue;
            }
            if (headersWritten.add(section.name)) {
                if (section.parameters.getHeaderLine() != null) {
                    appendLine(output, config, section.parameters.getHeaderLine());
                } else if (section.hasHeaderLine()) {
                    appendLine(output, config, join(section, section.fieldNames));
                }
            }
            List<String> values = new ArrayList<>();
            for (String fieldName : section.fieldNames) {
                values.add(childText(record, fieldName));
            }
            appendLine(output, config, StringUtils.defaultString(section.beginSeparator) + join(section, values)
                + StringUtils.defaultString(section.endSeparator));
        }
        return output.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void appendLine(StringBuilder output, ConversionConfig config, String line) {
        output.append(line).append(config.getLineEnding().getValue());
    }

    private static String join(FlatFileStructure.Section section, List<String> values) {
        if (section.fixedLengths == null) {
            return String.join(section.separator, values);
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            int length = section.fixedLengths.get(i);
            String value = values.get(i);
            if (value.length() > length) {
                if (section.errorOnTooShort()) {
                    throw new ContentConversionException(String.format("Value '%s' of %s is longer than %d", value, section.name, length));
                }
                value = value.substring(0, length);
            }
            line.append(StringUtils.rightPad(value, length));
        }
        return line.toString();
    }

    private static String childText(Element record, String name) {
        for (Node child = record.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(child.getLocalName())) {
                return child.getTextContent();
            }
        }
        return "";
    }
}
