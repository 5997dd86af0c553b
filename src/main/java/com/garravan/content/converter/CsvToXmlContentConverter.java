package com.garravan.content.converter;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Flat file to XML: one record element per line, one element per field, under the recordset and document elements.
 * With key field values a line belongs to the record type whose key its first field holds (no such type is an error);
 * without them lines fill the types in the order of the structure.
 */
class CsvToXmlContentConverter implements ContentConverter {

    @Override
    public byte[] convert(byte[] input, ConversionConfig config) {
        FlatFileStructure structure = new FlatFileStructure(config);
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = createElement(document, config.getDocumentNamespace(), config.getDocumentName(), "ns");
            document.appendChild(root);
            Element recordset = root;
            if (!config.isIgnoreRecordsetName()) {
                recordset = createElement(document, config.getRecordsetNamespace(), StringUtils.defaultIfBlank(config.getRecordsetName(), "Recordset"), "rs");
                root.appendChild(recordset);
            }
            List<FlatFileStructure.Section> sections = new ArrayList<>(structure.sections.values());
            Map<String, Integer> counts = new HashMap<>();
            int sequentialIndex = 0;
            boolean keyed = sections.stream().anyMatch(candidate -> candidate.parameters.getKeyFieldValue() != null);
            String[] lines = new String(input, StandardCharsets.UTF_8).split("\r?\n");
            for (int lineNumber = 0; lineNumber < lines.length; lineNumber++) {
                String line = lines[lineNumber];
                if (line.isBlank()) {
                    continue;
                }
                FlatFileStructure.Section section = findSectionByKey(sections, line);
                if (section == null && keyed) {
                    throw new ContentConversionException(String.format("Line %d matches no record type by its key field", lineNumber + 1));
                }
                if (section == null) {
                    while (sequentialIndex < sections.size() - 1 && isFull(sections.get(sequentialIndex), counts)) {
                        sequentialIndex++;
                    }
                    section = sections.get(sequentialIndex);
                }
                int count = counts.merge(section.name, 1, Integer::sum);
                if (count == 1 && section.hasHeaderLine()) {
                    continue;
                }
                int recordCount = section.hasHeaderLine() ? count - 1 : count;
                if (section.maxOccurrence != null && recordCount > section.maxOccurrence) {
                    throw new ContentConversionException(String.format("Line %d: record type %s may occur %d time(s) only", lineNumber + 1, section.name, section.maxOccurrence));
                }
                recordset.appendChild(toRecord(document, section, strip(line, section), lineNumber + 1));
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, config.isBeautifyOutput() ? "yes" : "no");
            transformer.transform(new DOMSource(document), new StreamResult(output));
            return output.toByteArray();
        } catch (ContentConversionException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ContentConversionException("Can't convert the flat file to XML: " + ex.getMessage(), ex);
        }
    }

    private static boolean isFull(FlatFileStructure.Section section, Map<String, Integer> counts) {
        int count = counts.getOrDefault(section.name, 0) - (section.hasHeaderLine() ? 1 : 0);
        return section.maxOccurrence != null && count >= section.maxOccurrence;
    }

    private static FlatFileStructure.Section findSectionByKey(List<FlatFileStructure.Section> sections, String line) {
        for (FlatFileStructure.Section section : sections) {
            String key = section.parameters.getKeyFieldValue();
            if (key != null && split(strip(line, section), section).get(0).equals(key)) {
                return section;
            }
        }
        return null;
    }

    private static String strip(String line, FlatFileStructure.Section section) {
        String stripped = section.beginSeparator != null ? StringUtils.removeStart(line, section.beginSeparator) : line;
        return section.endSeparator != null ? StringUtils.removeEnd(stripped, section.endSeparator) : stripped;
    }

    private static List<String> split(String line, FlatFileStructure.Section section) {
        if (section.fixedLengths == null) {
            return Arrays.asList(line.split(Pattern.quote(section.separator), -1));
        }
        List<String> values = new ArrayList<>();
        int position = 0;
        for (int length : section.fixedLengths) {
            values.add(line.substring(Math.min(position, line.length()), Math.min(position + length, line.length())).trim());
            position += length;
        }
        return values;
    }

    private static Element toRecord(Document document, FlatFileStructure.Section section, String line, int lineNumber) {
        if (section.fieldNames.isEmpty()) {
            throw new ContentConversionException("Record type " + section.name + " has no field names");
        }
        if (section.fixedLengths != null && section.errorOnTooShort()
            && line.length() < section.fixedLengths.stream().mapToInt(Integer::intValue).sum()) {
            throw new ContentConversionException(String.format("Line %d is shorter than the fixed lengths of %s", lineNumber, section.name));
        }
        List<String> values = split(line, section);
        if (values.size() > section.fieldNames.size()) {
            throw new ContentConversionException(String.format("Line %d has %d fields, record type %s %d", lineNumber, values.size(), section.name, section.fieldNames.size()));
        }
        Element record = document.createElement(section.name);
        for (int i = 0; i < values.size(); i++) {
            Element field = document.createElement(section.fieldNames.get(i));
            field.setTextContent(values.get(i));
            record.appendChild(field);
        }
        return record;
    }

    private static Element createElement(Document document, String namespace, String name, String prefix) {
        if (StringUtils.isBlank(name)) {
            throw new ContentConversionException("Document name must be set");
        }
        return StringUtils.isBlank(namespace) ? document.createElement(name) : document.createElementNS(namespace, prefix + ":" + name);
    }
}
