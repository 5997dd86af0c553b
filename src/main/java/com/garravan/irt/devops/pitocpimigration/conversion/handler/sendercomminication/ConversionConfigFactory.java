package com.garravan.irt.devops.pitocpimigration.conversion.handler.sendercomminication;

import com.garravan.content.converter.ConversionConfig;
import com.garravan.content.converter.enumeration.ContentConversionType;
import com.garravan.content.converter.enumeration.LineEnding;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.GenericProperty;
import com.garravan.integration.directory.dto.GenericPropertyTable;
import com.garravan.integration.directory.dto.GenericTableRow;
import com.garravan.integration.directory.dto.GenericTableRowTableCell;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the content conversion of a PI File channel with message protocol FileCSV: the attributes xml.documentName,
 * xml.documentNamespace, xml.recordsetName, xml.recordsetNamespace, xml.recordsetStructure, file.targetFileName and
 * the table xml.conversionParameters (columns name, value) with "Record.fieldNames", "Record.fieldSeparator", ...,
 * "ignoreRecordsetName", "lineEnding". A sender channel converts the flat file to XML, a receiver channel back.
 */
final class ConversionConfigFactory {

    static final String PARAMETERS_TABLE = "xml.conversionParameters";

    private ConversionConfigFactory() {
    }

    static ConversionConfig createConversionConfig(CommunicationChannel communicationChannel) {
        Map<String, String> attributes = new LinkedHashMap<>();
        for (GenericProperty attribute : communicationChannel.getAdapterSpecificAttribute()) {
            attributes.put(attribute.getName(), attribute.getValue());
        }
        Map<String, String> parameters = readParameters(communicationChannel);

        ConversionConfig config = new ConversionConfig();
        config.setContentConversionType(communicationChannel.getDirection() == CommunicationChannelDirection.RECEIVER
            ? ContentConversionType.XML_TO_CSV
            : ContentConversionType.CSV_TO_XML);
        config.setLineEnding("CRLF".equalsIgnoreCase(parameters.get("lineEnding")) ? LineEnding.CRLF : LineEnding.LF);
        config.setDocumentName(attributes.get("xml.documentName"));
        config.setDocumentNamespace(attributes.get("xml.documentNamespace"));
        config.setRecordsetName(attributes.get("xml.recordsetName"));
        config.setRecordsetNamespace(attributes.get("xml.recordsetNamespace"));
        config.setRecordsetStructure(attributes.get("xml.recordsetStructure"));
        config.setTargetFileName(attributes.get("file.targetFileName"));
        config.setIgnoreRecordsetName(Boolean.parseBoolean(parameters.get("ignoreRecordsetName")));
        if (StringUtils.isBlank(config.getRecordsetStructure())) {
            throw new IllegalArgumentException(String.format("Channel %s has no recordset structure", communicationChannel.getCommunicationChannelID()));
        }
        String[] structure = StringUtils.split(config.getRecordsetStructure(), ',');
        for (int i = 0; i < structure.length; i += 2) {
            String record = structure[i].trim();
            ConversionConfig.SectionParameters section = new ConversionConfig.SectionParameters();
            section.setFieldFixedLengths(parameters.get(record + ".fieldFixedLengths"));
            section.setFieldNames(parameters.get(record + ".fieldNames"));
            section.setKeyFieldValue(parameters.get(record + ".keyFieldValue"));
            section.setFieldSeparator(parameters.get(record + ".fieldSeparator"));
            section.setAddHeaderLine(parameters.get(record + ".addHeaderLine"));
            section.setHeaderLine(parameters.get(record + ".headerLine"));
            section.setFixedLengthTooShortHandling(parameters.get(record + ".fixedLengthTooShortHandling"));
            section.setBeginSeparator(parameters.get(record + ".beginSeparator"));
            section.setEndSeparator(parameters.get(record + ".endSeparator"));
            config.getSectionParameters().put(record, section);
        }
        return config;
    }

    private static Map<String, String> readParameters(CommunicationChannel communicationChannel) {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (GenericPropertyTable table : communicationChannel.getAdapterSpecificTableAttribute()) {
            if (!PARAMETERS_TABLE.equals(table.getName())) {
                continue;
            }
            for (GenericTableRow row : table.getValueTableRow()) {
                String name = null;
                String value = null;
                for (GenericTableRowTableCell cell : row.getValueTableCell()) {
                    if ("name".equals(cell.getColumnName())) {
                        name = cell.getValue();
                    } else if ("value".equals(cell.getColumnName())) {
                        value = cell.getValue();
                    }
                }
                if (name != null) {
                    parameters.put(name, value);
                }
            }
        }
        return parameters;
    }
}
