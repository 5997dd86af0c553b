/*
 * Builds the sender end of a converted integration flow graph. It adds a sender vertex and a start
 * event vertex, joined by a message flow edge whose XSLT outcome and channel mapping come from the
 * integrated configuration's inbound processing. It then appends content modifier or
 * inbound-conversion steps chosen by the migration profile, each linked to the one before it by a
 * sequence edge. The result is one ConversionInputData whose parent vertex is the last step added,
 * so the next handler attaches after it. All methods mutate the shared
 * MainProcessConversionResult, and each new vertex is added before the edge that reaches it.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.handler.sendercomminication;

import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.InboundProcessing;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.devops.pitocpimigration.conversion.CPIFlowComponentUtils;
import com.garravan.irt.devops.pitocpimigration.conversion.ChannelData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionException;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.ModulesReplacementHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltData;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltKey;
import com.garravan.irt.devops.pitocpimigration.dto.GroovyScriptForModuleReplacement;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.edge.MessageFlowEdge;
import com.garravan.irt.devops.pitocpimigration.model.edge.SequenceFlowEdge;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.ContentModifier;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.ContentModifierBodyType;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers called without a receiver here, such as findXsltData, handleXsltTransformation,
 * handleXsltAbsence, addChannelMapping, getDefaultProcessDirectSender and
 * addFileContentConverterIfNecessary, are not declared in this class and come from
 * ConversionHandler or its ancestors.
 */
public class SenderCommunicationHandler extends ConversionHandler {

    private static final Logger log = LoggerFactory.getLogger(SenderCommunicationHandler.class);

    /**
     * Stands in for a sender channel payload when none is used: an XML document with one empty
     * CommunicationChannel element. It is encoded as UTF-8 and run through the default
     * direct-sender XSLT in two cases: no inbound processing under a B2B or pipeline-outbound
     * profile, or any PIPELINE_INBOUND_CONVERSION profile that has inbound processing.
     */
    private static final String EMPTY_CHANNEL = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
        "<ns2:CommunicationChannel xmlns:ns2=\"http://sap.com/xi/BASIS\"/>";

    /**
     * Always returns a one-element list. A profile type not named in the switch leaves the start
     * event as the parent vertex for later stages, and a null profile type makes the switch throw
     * a NullPointerException.
     */
    @Override
    public List<ConversionInputData> handle(MainProcessConversionResult mainProcessConversionResult, ConversionInputData conversionInputData) {
        MigrationOptions migrationOptions = conversionInputData.getMigrationOptions();
        ProfileType profileType = migrationOptions.getProfileType();
        IntegratedConfiguration750 integratedConfiguration = conversionInputData.getIntegratedConfiguration();

        // The vertex name is the party/component ID string of the configuration's sender.
        // buildXsltKey puts the same string in the key's component, and it is passed as the sender
        // name to the header modifiers unless PIPELINE_INBOUND renames the vertex.
        CPIFlowComponent senderComponent = new CPIFlowComponent(
            CPIComponentType.SENDER,
            CommunicationComponentID.builder()
                .partyID(integratedConfiguration.getIntegratedConfigurationID().getSenderPartyID())
                .componentID(integratedConfiguration.getIntegratedConfigurationID().getSenderComponentID())
                .build().toString()
        );

        mainProcessConversionResult.addVertex(senderComponent);
        CPIFlowComponent startMessageEventComponent = new CPIFlowComponent(CPIComponentType.START_MESSAGE_EVENT, "Start Event");
        mainProcessConversionResult.addVertex(startMessageEventComponent);

        // The edge is built before it is attached because building it can record a channel
        // mapping, log a manual action or mark the edge as having no XSLT, and it can throw
        // ConversionException before any edge exists.
        MessageFlowEdge senderMessageFlowEdge = createSenderMessageFlowEdge(mainProcessConversionResult, conversionInputData);

        mainProcessConversionResult.addEdge(senderComponent, startMessageEventComponent, senderMessageFlowEdge);

        CPIFlowComponent nextParentVertex = startMessageEventComponent;

        switch (profileType) {
            case SINGLE_PROCESS:
            case LOCAL_PROCESSES:
                // SINGLE_PROCESS and LOCAL_PROCESSES first append any file-conversion and Groovy
                // module steps. The sender modifier comes after them, so its originalPayload
                // property reads the body as it stands after those steps.
                nextParentVertex = handleInboundConversion(mainProcessConversionResult, conversionInputData, nextParentVertex);
                nextParentVertex = addSapSenderModifier(
                    mainProcessConversionResult,
                    conversionInputData,
                    nextParentVertex,
                    senderComponent.getName()
                );
                break;
            case B2B_SCENARIO:
            case PIPELINE_INBOUND_CONVERSION:
                // B2B_SCENARIO and PIPELINE_INBOUND_CONVERSION get only the inbound-conversion
                // steps and no header modifier, so when there is no inbound processing the start
                // event stays the parent.
                nextParentVertex = handleInboundConversion(mainProcessConversionResult, conversionInputData, nextParentVertex);
                break;
            case PIPELINE_INBOUND:
                // setName changes the vertex already in the graph, so the sender option renames
                // the graph's sender. The header modifier below repeats the same preference, so
                // the SAP_Sender value matches either way.
                if (migrationOptions.getSenderName() != null) {
                    senderComponent.setName(migrationOptions.getSenderName());
                }
                nextParentVertex = addSetHeadersModifierForInboundIFlow(
                    mainProcessConversionResult,
                    conversionInputData,
                    nextParentVertex,
                    senderComponent.getName()
                );
                // The unique-ID step goes after the header step, and the JMS_Outgoing external
                // property is set only for this profile.
                nextParentVertex = addSetUniqueIdForInboundIFlow(mainProcessConversionResult, conversionInputData, nextParentVertex);
                mainProcessConversionResult.getIflowExternalProperties().put("JMS_Outgoing", "PIPQ01");
                break;
            case PIPELINE_OUTBOUND:
                // PIPELINE_OUTBOUND adds only a header modifier and never runs inbound conversion,
                // so hasInboundConversion is not set by this handler for that profile.
                nextParentVertex = addSetHeadersModifierForOutboundIFlow(mainProcessConversionResult, conversionInputData, nextParentVertex);
                break;
        }

        // The new input carries the last appended step as parent vertex. Handlers that run on the
        // returned input chain from there instead of from the start event.
        ConversionInputData inputForNextStages = new ConversionInputData(conversionInputData).withParentVertex(nextParentVertex);

        return Collections.singletonList(inputForNextStages);
    }

    /**
     * Resolves the sender edge through four cases. With no inbound processing, B2B and
     * pipeline-outbound profiles transform EMPTY_CHANNEL with the default XSLT, and other profiles
     * log a missing channel. With inbound processing, PIPELINE_INBOUND_CONVERSION transforms
     * EMPTY_CHANNEL. Otherwise the real channel payload is transformed with the XSLT found for its
     * key.
     */
    private MessageFlowEdge createSenderMessageFlowEdge(MainProcessConversionResult conversionResult, ConversionInputData conversionInputData) {
        MessageFlowEdge senderMessageFlowEdge = new MessageFlowEdge();

        InboundProcessing inboundProcessing = conversionInputData.getIntegratedConfiguration().getInboundProcessing();

        if (inboundProcessing == null) {
            if (ProfileType.isB2bScenarioOrPipelineOutbound(conversionInputData.getMigrationOptions().getProfileType())) {
                XsltData xsltData = getDefaultProcessDirectSender(conversionInputData.getXsltMap());

                handleXsltTransformation(
                    conversionResult,
                    conversionInputData,
                    senderMessageFlowEdge,
                    EMPTY_CHANNEL.getBytes(StandardCharsets.UTF_8),
                    xsltData,
                    MigrationLogStage.SENDER_PROCESSING_HANDLING
                );

            } else {
                // The placeholder channel has only its direction set. buildXsltKey therefore gets
                // no adapter metadata or channel ID, and the key holds an empty adapter name and
                // an empty channel string.
                CommunicationChannel fakeCommunicationChannel = new CommunicationChannel();
                fakeCommunicationChannel.setDirection(CommunicationChannelDirection.SENDER);

                XsltKey xsltKey = buildXsltKey(conversionInputData, fakeCommunicationChannel);
                handleSenderChannelAbsence(conversionResult, conversionInputData, xsltKey, senderMessageFlowEdge);
            }
            return senderMessageFlowEdge;
        }

        // This check runs only after the null check. So PIPELINE_INBOUND_CONVERSION skips the
        // channel-map lookup only when inbound processing exists.
        if (conversionInputData.getMigrationOptions().getProfileType() == ProfileType.PIPELINE_INBOUND_CONVERSION) {
            XsltData xsltData = getDefaultProcessDirectSender(conversionInputData.getXsltMap());

            handleXsltTransformation(
                conversionResult,
                conversionInputData,
                senderMessageFlowEdge,
                EMPTY_CHANNEL.getBytes(StandardCharsets.UTF_8),
                xsltData,
                MigrationLogStage.SENDER_PROCESSING_HANDLING
            );

            return senderMessageFlowEdge;
        }


        CommunicationChannelID communicationChannelID = inboundProcessing.getCommunicationChannel();
        ChannelData channelData = conversionInputData.getChannelsMap().get(communicationChannelID);

        // Any profile that reaches this point needs its inbound channel ID present in the channels
        // map. If it is missing, the whole handle call fails with ConversionException before any
        // edge is added.
        if (channelData == null) {
            throw new ConversionException(String.format("Can't find channelData by %s", communicationChannelID));
        }

        XsltKey xsltKey = buildXsltKey(conversionInputData, channelData.getCommunicationChannel());
        XsltData xsltData = findXsltData(conversionInputData, xsltKey);

        // With no XSLT for the key, the edge is finished by handleXsltAbsence and returned early,
        // so the channel-mapping step below is skipped.
        if (xsltData == null) {
            handleXsltAbsence(conversionResult, conversionInputData, xsltKey, senderMessageFlowEdge, MigrationLogStage.SENDER_PROCESSING_HANDLING);
            return senderMessageFlowEdge;
        }

        handleXsltTransformation(
            conversionResult,
            conversionInputData,
            senderMessageFlowEdge,
            channelData.getPayload(),
            xsltData,
            MigrationLogStage.SENDER_PROCESSING_HANDLING
        );

        // The mapping is skipped only when both conditions hold: a B2B or pipeline-outbound
        // profile and a key whose direction is SENDER. For example, a SENDER-direction channel
        // under B2B_SCENARIO gets no mapping here, while the same channel under SINGLE_PROCESS
        // does.
        if (!ProfileType.isB2bScenarioOrPipelineOutbound(conversionInputData.getMigrationOptions().getProfileType()) ||
            !CommunicationChannelDirection.SENDER.equals(xsltKey.getDirection())) {
            addChannelMapping(conversionResult, xsltKey, xsltData);
        }

        return senderMessageFlowEdge;
    }

    /**
     * Builds the lookup key from channel direction, adapter type, sender component, interface and
     * channel ID. Missing parts become empty strings: with no adapter metadata the adapter type is
     * built from the empty string, and interface "Orders" with a blank namespace gives "Orders|".
     */
    private XsltKey buildXsltKey(ConversionInputData conversionInputData, CommunicationChannel communicationChannel) {
        MessageHeaderID integratedConfigurationID = conversionInputData.getIntegratedConfiguration().getIntegratedConfigurationID();
        return XsltKey.builder()
            .direction(communicationChannel.getDirection())
            .adapterType(AdapterType.createFromAdapterMetadataName(communicationChannel.getAdapterMetadata() != null
                ? communicationChannel.getAdapterMetadata().getName()
                : ""))
            .component(CommunicationComponentID.builder()
                .partyID(integratedConfigurationID.getSenderPartyID())
                .componentID(integratedConfigurationID.getSenderComponentID())
                .build().toString())
            .interfaceNameAndNs(String.format("%s|%s",
                StringUtils.defaultIfBlank(integratedConfigurationID.getInterfaceName(), ""),
                StringUtils.defaultIfBlank(integratedConfigurationID.getInterfaceNamespace(), "")
            ))
            .channel(communicationChannel.getCommunicationChannelID() != null
                ? communicationChannel.getCommunicationChannelID().toString()
                : "")
            .build();
    }

    /**
     * Appends a file content converter (if the helper finds one is needed) and then the Groovy
     * scripts placed before default modules. Both run only when inbound processing exists;
     * otherwise the given vertex is returned unchanged. Under PIPELINE_INBOUND_CONVERSION the edge
     * step above skips the channel lookup, so channelData here can be null.
     */
    private CPIFlowComponent handleInboundConversion(MainProcessConversionResult mainProcessConversionResult,
                                                     ConversionInputData conversionInputData,
                                                     CPIFlowComponent nextParentVertex) {
        CPIFlowComponent cpiFlowComponentBeforeInboundConversion = nextParentVertex;
        InboundProcessing inboundProcessing = conversionInputData.getIntegratedConfiguration().getInboundProcessing();

        if (inboundProcessing != null) {
            CommunicationChannelID communicationChannelID = inboundProcessing.getCommunicationChannel();
            ChannelData channelData = conversionInputData.getChannelsMap().get(communicationChannelID);

            nextParentVertex = addFileContentConverterIfNecessary(mainProcessConversionResult, nextParentVertex, channelData, "CSV to XML", null);
            ModulesReplacementHandler modulesReplacementHandler =
                new ModulesReplacementHandler(conversionInputData.getModuleReplacements(), conversionInputData.getMigrationLogData(), mainProcessConversionResult, null);
            nextParentVertex = modulesReplacementHandler.replaceCustomModulesWithGroovyScripts(
                channelData,
                nextParentVertex,
                GroovyScriptForModuleReplacement.Position.BEFORE_DEFAULT_MODULES
            );
        }

        // The flag is true only when at least one step was appended, detected by comparing vertex
        // IDs before and after. With no inbound processing the IDs match and the flag is set to
        // false.
        mainProcessConversionResult.setHasInboundConversion(!cpiFlowComponentBeforeInboundConversion.getId().equals(nextParentVertex.getId()));
        return nextParentVertex;
    }

    /**
     * Used when there is no inbound processing outside B2B and pipeline-outbound profiles. It
     * marks the edge as having no XSLT, still records a channel mapping for the key with a null
     * XSLT, and logs a manual action naming the sender component.
     */
    private void handleSenderChannelAbsence(MainProcessConversionResult conversionResult,
                                            ConversionInputData conversionInputData,
                                            XsltKey xsltKey,
                                            MessageFlowEdge messageFlowEdge) {
        messageFlowEdge.setXsltFound(false);
        addChannelMapping(conversionResult, xsltKey, null);
        MigrationLogger.addMessage(
            conversionInputData.getMigrationLogData(),
            MigrationLogType.MANUAL_ACTION_REQUIRED,
            MigrationLogStage.SENDER_PROCESSING_HANDLING,
            String.format("Channel is not found for Sender %s", xsltKey.getComponent()),
            xsltKey.getComponent()
        );
    }

    /**
     * Creates three exchange properties: originalPayload from the current body, initialRunning set
     * to the constant true, and TenantName from the TENANT_NAME environment variable. It also sets
     * SAP_Sender to the given sender name and SAP_MessageType to the configuration's interface
     * name. The new vertex is linked after previousComponent and returned as the next parent.
     */
    private CPIFlowComponent addSapSenderModifier(MainProcessConversionResult resultFromPreviousStage,
                                                  ConversionInputData conversionInputData,
                                                  CPIFlowComponent previousComponent,
                                                  String senderName) {
        ContentModifier contentModifier = ContentModifier.builder()
            .bodyType(ContentModifierBodyType.EXPRESSION)
            .propertyTable("<row><cell id='Action'>Create</cell><cell id='Type'>expression</cell><cell id='Value'>${body}</cell><cell id='Default'></cell><cell id='Name'>originalPayload</cell><cell id='Datatype'></cell></row>" +
                "<row><cell id='Action'>Create</cell><cell id='Type'>constant</cell><cell id='Value'>true</cell><cell id='Default'></cell><cell id='Name'>initialRunning</cell><cell id='Datatype'></cell></row>" +
                "<row><cell id='Action'>Create</cell><cell id='Type'>expression</cell><cell id='Value'>${sysenv.TENANT_NAME}</cell><cell id='Default'></cell><cell id='Name'>TenantName</cell><cell id='Datatype'></cell></row>")
            .headerTable(String.format("<row><cell id='Action'>Create</cell><cell id='Type'>constant</cell><cell id='Value'>%s</cell><cell id='Default'></cell><cell id='Name'>SAP_Sender</cell><cell id='Datatype'></cell></row>" +
                    "<row><cell id='Action'>Create</cell><cell id='Type'>constant</cell><cell id='Value'>%s</cell><cell id='Default'></cell><cell id='Name'>SAP_MessageType</cell><cell id='Datatype'></cell></row>",
                senderName, conversionInputData.getIntegratedConfiguration().getIntegratedConfigurationID().getInterfaceName()))
            .wrapContent("")
            .build();
        // Routing info is computed from the conversion input, and the step is labelled "Add
        // SAP_Sender" in the flow.
        CPIFlowComponent sapSenderModifier = CPIFlowComponentUtils.createContentModifier(
            contentModifier,
            "Add SAP_Sender",
            conversionInputData.calculateRoutingInfo()
        );
        resultFromPreviousStage.addVertex(sapSenderModifier);
        resultFromPreviousStage.addEdge(previousComponent, sapSenderModifier, new SequenceFlowEdge());
        return sapSenderModifier;
    }

    /**
     * Unlike the inbound variants, this modifier sets no sender header: only the TenantName
     * property and SAP_MessageType, taken straight from the configuration's interface name.
     */
    private CPIFlowComponent addSetHeadersModifierForOutboundIFlow(MainProcessConversionResult resultFromPreviousStage,
                                                                   ConversionInputData conversionInputData,
                                                                   CPIFlowComponent previousComponent) {
        ContentModifier contentModifier = ContentModifier.builder()
            .bodyType(ContentModifierBodyType.EXPRESSION)
            .propertyTable("<row><cell id='Action'>Create</cell><cell id='Type'>expression</cell><cell id='Value'>${sysenv.TENANT_NAME}</cell><cell id='Default'></cell><cell id='Name'>TenantName</cell><cell id='Datatype'></cell></row>")
            .headerTable(String.format("<row><cell id='Action'>Create</cell><cell id='Type'>constant</cell><cell id='Value'>%s</cell><cell id='Default'></cell><cell id='Name'>SAP_MessageType</cell><cell id='Datatype'></cell></row>",
                conversionInputData.getIntegratedConfiguration().getIntegratedConfigurationID().getInterfaceName()))
            .wrapContent("")
            .build();
        CPIFlowComponent cpiFlowComponent = CPIFlowComponentUtils.createContentModifier(contentModifier, "Set Headers", conversionInputData.calculateRoutingInfo());
        resultFromPreviousStage.addVertex(cpiFlowComponent);
        resultFromPreviousStage.addEdge(previousComponent, cpiFlowComponent, new SequenceFlowEdge());
        return cpiFlowComponent;
    }

    /**
     * A set sender-name option wins over the component name, and a set sender-interface option
     * wins over the configuration's interface name. The third header row is of type header, so
     * SAP_MessageType copies SAP_SenderInterface and both carry the same value.
     */
    private CPIFlowComponent addSetHeadersModifierForInboundIFlow(MainProcessConversionResult resultFromPreviousStage,
                                                                  ConversionInputData conversionInputData,
                                                                  CPIFlowComponent previousComponent,
                                                                  String senderComponentName) {
        MigrationOptions migrationOptions = conversionInputData.getMigrationOptions();
        String senderName = migrationOptions.getSenderName() != null
            ? migrationOptions.getSenderName()
            : senderComponentName;
        String senderInterface = migrationOptions.getSenderInterface() != null
            ? migrationOptions.getSenderInterface()
            : conversionInputData.getIntegratedConfiguration().getIntegratedConfigurationID().getInterfaceName();
        ContentModifier contentModifier = ContentModifier.builder()
            .bodyType(ContentModifierBodyType.EXPRESSION)
            .propertyTable("<row><cell id='Action'>Create</cell><cell id='Type'>expression</cell><cell id='Value'>${sysenv.TENANT_NAME}</cell><cell id='Default'></cell><cell id='Name'>TenantName</cell><cell id='Datatype'></cell></row>")
            .headerTable(String.format("<row><cell id='Action'>Create</cell><cell id='Type'>constant</cell><cell id='Value'>%s</cell><cell id='Default'></cell><cell id='Name'>SAP_Sender</cell><cell id='Datatype'></cell></row>" +
                    "<row><cell id='Action'>Create</cell><cell id='Type'>constant</cell><cell id='Value'>%s</cell><cell id='Default'></cell><cell id='Name'>SAP_SenderInterface</cell><cell id='Datatype'></cell></row>" +
                    "<row><cell id='Action'>Create</cell><cell id='Type'>header</cell><cell id='Value'>SAP_SenderInterface</cell><cell id='Default'></cell><cell id='Name'>SAP_MessageType</cell><cell id='Datatype'></cell></row>",
                senderName, senderInterface))
            .wrapContent("")
            .build();
        CPIFlowComponent cpiFlowComponent = CPIFlowComponentUtils.createContentModifier(contentModifier, "Set SAP Headers", conversionInputData.calculateRoutingInfo());
        resultFromPreviousStage.addVertex(cpiFlowComponent);
        resultFromPreviousStage.addEdge(previousComponent, cpiFlowComponent, new SequenceFlowEdge());
        return cpiFlowComponent;
    }

    /**
     * Copies the SAP_RunId header into a uniqueID exchange property and sets no headers. It sits
     * after the header step in the PIPELINE_INBOUND chain and becomes that profile's final parent
     * vertex.
     */
    private CPIFlowComponent addSetUniqueIdForInboundIFlow(MainProcessConversionResult resultFromPreviousStage,
                                                           ConversionInputData conversionInputData,
                                                           CPIFlowComponent previousComponent) {
        ContentModifier contentModifier = ContentModifier.builder()
            .bodyType(ContentModifierBodyType.EXPRESSION)
            .propertyTable("<row><cell id='Action'>Create</cell><cell id='Type'>header</cell><cell id='Value'>SAP_RunId</cell><cell id='Default'></cell><cell id='Name'>uniqueID</cell><cell id='Datatype'></cell></row>"
            )
            .headerTable("")
            .wrapContent("")
            .build();
        CPIFlowComponent cpiFlowComponent = CPIFlowComponentUtils.createContentModifier(contentModifier, "Set unique ID", conversionInputData.calculateRoutingInfo());
        resultFromPreviousStage.addVertex(cpiFlowComponent);
        resultFromPreviousStage.addEdge(previousComponent, cpiFlowComponent, new SequenceFlowEdge());
        return cpiFlowComponent;
    }

}
