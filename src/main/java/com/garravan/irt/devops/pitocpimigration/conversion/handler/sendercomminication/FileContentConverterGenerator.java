/*
 * Produces Groovy script payloads that run file content conversion for the communication channels
 * of an integrated configuration. getFileContentConverterData picks the inbound channel, the
 * outbound channels or both depending on the profile type, and looks each one up in the channels
 * map. For each channel with file content conversion, generateGroovyScriptData either reuses a
 * matching script from the shared artifact registry or renders a new one. A new script is built
 * from the channel's ConversionConfig filled into two Groovy templates. A failure on one channel
 * becomes a migration log warning and does not stop the other channels.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.handler.sendercomminication;

import com.garravan.content.converter.ConversionConfig;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.InboundProcessing;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.OutboundProcessing;
import com.garravan.irt.devops.pitocpimigration.conversion.ChannelData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.mapping.FileContentConverterData;
import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.garravan.irt.common.model.enumeration.TrackedObjectType.CHANNEL;
import static com.garravan.irt.common.model.enumeration.TrackedObjectType.SCRIPT;
import static com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage.FILE_CONTENT_CONVERTER_GENERATION;
import static com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType.WARNING;
import static org.apache.commons.lang3.exception.ExceptionUtils.getMessage;

/**
 * Holds no instance state, so a single instance can serve any number of channels.
 */
public class FileContentConverterGenerator {

    private static final Logger log = LoggerFactory.getLogger(FileContentConverterGenerator.class);

    /**
     * The generated script reads the message body as bytes, converts it, and on
     * ContentConversionException attaches the original payload and the error text to the message
     * log before rethrowing. The eleven placeholders match the arguments in
     * generateFileContentConverterGroovyScript. The conversion type and line ending go in unquoted
     * so they resolve against the script's static enum imports; %b takes the two booleans, and the
     * last %s takes the joined section entries.
     */
    private static final String CONVERSION_CONFIG_TEMPLATE = "import com.sap.gateway.ip.core.customdev.util.Message\n" +
        "import com.garravan.content.converter.*\n" +
        "import java.io.ByteArrayInputStream\n" +
        "import static com.garravan.content.converter.enumeration.ContentConversionType.*\n" +
        "import static com.garravan.content.converter.enumeration.LineEnding.*\n" +
        "\n" +
        "def Message processData(Message message) {\n" +
        "    def conversionConfig = createConversionConfig()\n" +
        "    byte[] inputByteArray = message.getBody(byte[].class)\n" +
        "    ContentConverter contentConverter = ContentConverterFactory.initializeContentConverter(conversionConfig.getContentConversionType())\n" +
        "\n" +
        "    try {\n" +
        "        byte[] conversionResult = contentConverter.convert(inputByteArray, conversionConfig)\n" +
        "        message.setBody(new ByteArrayInputStream(conversionResult))\n" +
        "    } catch (ContentConversionException ex) {\n" +
        "        def messageLog = messageLogFactory.getMessageLog(message)\n" +
        "        messageLog.addAttachmentAsString(\"OriginalPayload\", message.getBody(String), \"text/plain\")\n" +
        "        messageLog.addAttachmentAsString(\"ContentConversionException\", ex.getMessage(), \"text/plain\")\n" +
        "        throw ex\n" +
        "    }\n" +
        "\n" +
        "    return message\n" +
        "}\n" +
        "\n" +
        "def static ConversionConfig createConversionConfig() {\n" +
        "    return new ConversionConfig(\n" +
        "        contentConversionType: %s,\n" +
        "        lineEnding: %s,\n" +
        "        recordsetStructure: %s,\n" +
        "        documentName: %s,\n" +
        "        documentNamespace: %s,\n" +
        "        recordsetName: %s,\n" +
        "        recordsetNamespace: %s,\n" +
        "        ignoreRecordsetName: %b,\n" +
        "        targetFileName: %s,\n" +
        "        beautifyOutput: %b,\n" +
        "        sectionParameters: [\n" +
        "%s\n" +
        "        ]\n" +
        "    )\n" +
        "}";

    /**
     * Renders one Groovy map entry keyed by section name. All ten placeholders are filled through
     * getWrappedValueOrNull, so each appears either as a quoted string literal or as the bare word
     * null.
     */
    private static final String SECTION_PARAMETERS_TEMPLATE = "           %s: new ConversionConfig.SectionParameters(\n" +
        "                        fieldFixedLengths: %s,\n" +
        "                        fieldNames: %s,\n" +
        "                        keyFieldValue: %s,\n" +
        "                        fieldSeparator: %s,\n" +
        "                        addHeaderLine: %s,\n" +
        "                        headerLine: %s,\n" +
        "                        fixedLengthTooShortHandling: %s,\n" +
        "                        beginSeparator: %s,\n" +
        "                        endSeparator: %s\n" +
        "                    )";

    public FileContentConverterData getFileContentConverterData(
        ConversionInputData conversionInputData,
        ProfileType profileType,
        SharedArtifactRegistry sharedArtifactRegistry
    ) {
        FileContentConverterData fileContentConverterData = new FileContentConverterData();
        IntegratedConfiguration750 integratedConfiguration = conversionInputData.getIntegratedConfiguration();

        // The sender-side channel is skipped for both pipeline profiles.
        if (!Arrays.asList(ProfileType.PIPELINE_INBOUND, ProfileType.PIPELINE_OUTBOUND).contains(profileType)) {
            InboundProcessing inboundProcessing = integratedConfiguration.getInboundProcessing();
            // Without inbound processing there is no sender channel to convert.
            if (inboundProcessing != null) {
                generateGroovyScriptDataForFileCsvChannels(
                    fileContentConverterData.getGroovyScriptDataList(),
                    conversionInputData,
                    inboundProcessing.getCommunicationChannel(),
                    sharedArtifactRegistry
                );
            }
        }

        // Receiver channels are skipped for the profiles this predicate accepts; every other
        // profile processes each outbound entry in order.
        if (!ProfileType.isPipelineInboundProcessingOrConversionProfile(profileType)) {
            for (OutboundProcessing outboundProcessing : integratedConfiguration.getOutboundProcessing()) {
                generateGroovyScriptDataForFileCsvChannels(
                    fileContentConverterData.getGroovyScriptDataList(),
                    conversionInputData,
                    outboundProcessing.getCommunicationChannel(),
                    sharedArtifactRegistry
                );
            }
        }
        return fileContentConverterData;
    }

    private void generateGroovyScriptDataForFileCsvChannels(
        List<FileContentConverterData.GroovyScriptData> groovyScriptDataList,
        ConversionInputData conversionInputData,
        CommunicationChannelID communicationChannelID,
        SharedArtifactRegistry sharedArtifactRegistry
    ) {
        // A channel ID missing from the map yields null and is skipped without a log entry, as is
        // a channel without file content conversion.
        ChannelData channelData = conversionInputData.getChannelsMap().get(communicationChannelID);
        if (channelData != null && MigrationUtils.hasFileContentConversion(channelData.getCommunicationChannel())) {
            // Catching Exception keeps one bad channel configuration from aborting the others;
            // that channel simply contributes no script.
            try {
                FileContentConverterData.GroovyScriptData groovyScriptData = generateGroovyScriptData(
                    channelData.getCommunicationChannel(), sharedArtifactRegistry
                );
                groovyScriptDataList.add(groovyScriptData);
            } catch (Exception ex) {
                log.warn("Can't generate file content converter script data: ", ex);
                // The warning is tied to the channel ID string so the migration log shows which
                // channel lost its converter.
                MigrationLogger.addMessage(
                    conversionInputData.getMigrationLogData(),
                    WARNING,
                    FILE_CONTENT_CONVERTER_GENERATION,
                    String.format("Can't generate file content converter script data: %s", getMessage(ex)),
                    communicationChannelID.toString()
                );
            }
        }
    }

    /**
     * Returns the script name paired with its bytes; the same name is used whether the payload is
     * shared or newly generated.
     */
    FileContentConverterData.GroovyScriptData generateGroovyScriptData(CommunicationChannel communicationChannel, SharedArtifactRegistry sharedArtifactRegistry) {
        // The name depends only on the channel ID, so it serves both as the registry lookup key
        // and as the name of the resulting script.
        final String groovyScriptName = MigrationUtils.buildContentConverterGroovyScriptName(communicationChannel.getCommunicationChannelID());
        byte[] scriptPayload = null;
        // With a null registry, or when no shared artifact matches, the script is always generated
        // from the channel.
        if (sharedArtifactRegistry != null) {
            byte[] sharedScriptPayload = sharedArtifactRegistry.matchWithSharedArtifact(
                groovyScriptName, SCRIPT, communicationChannel.getCommunicationChannelID().toString(), CHANNEL
            );
            if (sharedScriptPayload != null) {
                scriptPayload = sharedScriptPayload;
            }
        }

        if (scriptPayload == null) {
            scriptPayload = generateFileContentConverterGroovyScript(communicationChannel);
        }
        return new FileContentConverterData.GroovyScriptData(groovyScriptName, scriptPayload);
    }

    private byte[] generateFileContentConverterGroovyScript(CommunicationChannel communicationChannel) {
        // The whole script is derived from this config; any exception thrown here or during
        // formatting propagates to the catch in generateGroovyScriptDataForFileCsvChannels.
        ConversionConfig conversionConfig = ConversionConfigFactory.createConversionConfig(communicationChannel);
        List<String> sectionParametersList = new ArrayList<>();
        // Entries appear in the script in the map's iteration order. An empty map leaves the
        // sectionParameters list empty, which Groovy reads as an empty map literal.
        for (Map.Entry<String, ConversionConfig.SectionParameters> entry : conversionConfig.getSectionParameters().entrySet()) {
            String key = entry.getKey();
            ConversionConfig.SectionParameters sectionParameters = entry.getValue();
            sectionParametersList.add(
                String.format(
                    SECTION_PARAMETERS_TEMPLATE,
                    getWrappedValueOrNull(key),
                    getWrappedValueOrNull(sectionParameters.getFieldFixedLengths()),
                    getWrappedValueOrNull(sectionParameters.getFieldNames()),
                    getWrappedValueOrNull(sectionParameters.getKeyFieldValue()),
                    getWrappedValueOrNull(sectionParameters.getFieldSeparator()),
                    getWrappedValueOrNull(sectionParameters.getAddHeaderLine()),
                    getWrappedValueOrNull(sectionParameters.getHeaderLine()),
                    getWrappedValueOrNull(sectionParameters.getFixedLengthTooShortHandling()),
                    getWrappedValueOrNull(sectionParameters.getBeginSeparator()),
                    getWrappedValueOrNull(sectionParameters.getEndSeparator())
                )
            );
        }

        // Only the conversion type and line ending bypass getWrappedValueOrNull. A null there
        // prints as null, and a non-null value prints through its toString.
        String scriptString = String.format(
            CONVERSION_CONFIG_TEMPLATE,
            conversionConfig.getContentConversionType(),
            conversionConfig.getLineEnding(),
            getWrappedValueOrNull(conversionConfig.getRecordsetStructure()),
            getWrappedValueOrNull(conversionConfig.getDocumentName()),
            getWrappedValueOrNull(conversionConfig.getDocumentNamespace()),
            getWrappedValueOrNull(conversionConfig.getRecordsetName()),
            getWrappedValueOrNull(conversionConfig.getRecordsetNamespace()),
            conversionConfig.isIgnoreRecordsetName(),
            getWrappedValueOrNull(conversionConfig.getTargetFileName()),
            conversionConfig.isBeautifyOutput(),
            StringUtils.join(sectionParametersList, ",\n")
        );
        // UTF-8 encoding keeps non-ASCII characters from names or separators intact in the
        // payload.
        return scriptString.getBytes(StandardCharsets.UTF_8);
    }

    // Renders a value as a Groovy string literal, or the literal null when absent
    private String getWrappedValueOrNull(String value) {
        // escapeJava escapes quotes, backslashes and control characters, and each $ is then
        // escaped so a Groovy double-quoted string does not treat it as interpolation. For
        // example, a;$x becomes "a;\$x", and a tab separator becomes "\t". Returning Java null
        // makes String.format print the bare word null, which Groovy reads as a null literal.
        return value != null ? String.format("\"%s\"", StringEscapeUtils.escapeJava(value).replace("$", "\\$")) : null;
    }
}
