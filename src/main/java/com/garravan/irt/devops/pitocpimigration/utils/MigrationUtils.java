package com.garravan.irt.devops.pitocpimigration.utils;

import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;

import org.apache.commons.lang3.StringUtils;

public final class MigrationUtils {

    private MigrationUtils() {
    }

    /**
     * @return a PI name ("party|component") as a CPI name: without empty parts, other characters than letters, digits,
     * '_', '.' and '-' replaced by '_'
     */
    public static String normalizeName(String name) {
        return StringUtils.strip(name, "|").replaceAll("[^A-Za-z0-9_.\\-]", "_");
    }

    /**
     * @return the part of a PI name ("name|namespace") before the first '|'
     */
    public static String getFirstPartOfString(String value) {
        return StringUtils.substringBefore(value, "|");
    }

    /**
     * @return whether the channel converts file content (message protocol FileCSV)
     */
    public static boolean hasFileContentConversion(CommunicationChannel communicationChannel) {
        return "FileCSV".equals(communicationChannel.getMessageProtocol());
    }

    /**
     * @return the name of the Groovy script converting the content of a FileCSV channel
     */
    public static String buildContentConverterGroovyScriptName(CommunicationChannelID communicationChannelID) {
        return "FileContentConverter_" + normalizeName(communicationChannelID.toString());
    }

    /**
     * @return the id of an operation of the ICO's sender interface: the operation by its own name
     */
    public static DesignObjectID buildOperationIdWithSpecificOperationName(IntegratedConfiguration750 integratedConfiguration, String operation) {
        return buildOperationId(integratedConfiguration, operation);
    }

    /**
     * @return the id of the operation of a sender interface with one operation: named as the interface
     */
    public static DesignObjectID buildOperationIdWithoutSpecificOperationName(IntegratedConfiguration750 integratedConfiguration, String operation) {
        return buildOperationId(integratedConfiguration, integratedConfiguration.getIntegratedConfigurationID().getInterfaceName());
    }

    private static DesignObjectID buildOperationId(IntegratedConfiguration750 integratedConfiguration, String name) {
        DesignObjectID operationId = new DesignObjectID();
        operationId.setName(name);
        operationId.setNamespace(integratedConfiguration.getIntegratedConfigurationID().getInterfaceNamespace());
        operationId.setSoftwareComponentVersionID(integratedConfiguration.getInboundProcessing().getSenderInterfaceSoftwareComponentVersion());
        return operationId;
    }

    /**
     * @return the type of an archive program by its file extension ("xsl", "class"), lower case
     */
    public static String extractMappingProgramType(String fullName) {
        return StringUtils.substringAfterLast(fullName, ".").toLowerCase();
    }
}
