package com.garravan.irt.devops.pitocpimigration.conversion.handler.receivercommunication;

import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.OutboundProcessing;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.devops.pitocpimigration.conversion.ChannelData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.operationmapping.ArchiveProgramHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.operationmapping.MessageMappingHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.operationmapping.OperationMappingHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltData;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltKey;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.edge.MessageFlowEdge;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationMappingEntity;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The end of a branch: the operation mapping of the receiver interface, the content conversion of a FileCSV receiver
 * channel, the end message event and the receiver with the message flow its channel mapping template makes from the
 * PI receiver channel.
 */
public class ReceiverCommunicationHandler extends ConversionHandler {

    private final OperationMappingHandler operationMappingHandler = new OperationMappingHandler(new MessageMappingHandler(), new ArchiveProgramHandler());

    @Override
    public List<ConversionInputData> handle(MainProcessConversionResult result, ConversionInputData input) {
        RoutingInfo routingInfo = input.calculateRoutingInfo();
        CPIFlowComponent parent = input.getParentVertex();
        DesignObjectID mapping = input.getReceiverInterfaceRule() != null ? input.getReceiverInterfaceRule().getMapping() : null;
        OperationMappingEntity operationMapping = mapping != null ? input.getOperationMappingEntityMap().get(mapping) : null;
        if (operationMapping != null) {
            parent = operationMappingHandler.addRequestSteps(result, input, parent, operationMapping, routingInfo);
        } else if (mapping != null) {
            MigrationLogger.addMessage(input.getMigrationLogData(), MigrationLogType.MANUAL_ACTION_REQUIRED, MigrationLogStage.RECEIVER_PROCESSING_HANDLING,
                String.format("Operation mapping %s is not found", mapping.getName()), routingInfo.getReceiver());
        }

        ChannelData channelData = findReceiverChannel(input);
        parent = addFileContentConverterIfNecessary(result, parent, channelData, "XML to CSV", routingInfo);

        CPIFlowComponent end = addNextVertex(result, parent, new CPIFlowComponent(CPIComponentType.END_MESSAGE_EVENT,
            "End " + routingInfo.getReceiver(), routingInfo));
        CPIFlowComponent receiver = new CPIFlowComponent(CPIComponentType.RECEIVER, routingInfo.getReceiver(), routingInfo);
        result.addVertex(receiver);
        MessageFlowEdge messageFlow = new MessageFlowEdge();
        result.addEdge(end, receiver, messageFlow);

        if (channelData == null) {
            messageFlow.setXsltFound(false);
            MigrationLogger.addMessage(input.getMigrationLogData(), MigrationLogType.MANUAL_ACTION_REQUIRED, MigrationLogStage.RECEIVER_PROCESSING_HANDLING,
                String.format("Channel is not found for Receiver %s", routingInfo.getReceiver()), routingInfo.getReceiver());
            return Collections.emptyList();
        }
        CommunicationChannel channel = channelData.getCommunicationChannel();
        XsltKey xsltKey = XsltKey.builder()
            .direction(CommunicationChannelDirection.RECEIVER)
            .adapterType(AdapterType.createFromAdapterMetadataName(channel.getAdapterMetadata() != null ? channel.getAdapterMetadata().getName() : ""))
            .component(routingInfo.getReceiver())
            .interfaceNameAndNs(receiverInterfaceNameAndNs(input))
            .channel(Objects.toString(channel.getCommunicationChannelID(), ""))
            .build();
        XsltData xsltData = findXsltData(input, xsltKey);
        if (xsltData == null) {
            handleXsltAbsence(result, input, xsltKey, messageFlow, MigrationLogStage.RECEIVER_PROCESSING_HANDLING);
        } else {
            handleXsltTransformation(result, input, messageFlow, channelData.getPayload(), xsltData, MigrationLogStage.RECEIVER_PROCESSING_HANDLING);
            addChannelMapping(result, xsltKey, xsltData);
        }
        return Collections.emptyList();
    }

    private static ChannelData findReceiverChannel(ConversionInputData input) {
        String interfaceName = input.getReceiverInterface() != null ? input.getReceiverInterface().getName() : null;
        return input.getIntegratedConfiguration().getOutboundProcessing().stream()
            .filter(outbound -> Objects.equals(outbound.getReceiver(), input.getReceiver()))
            .filter(outbound -> outbound.getReceiverInterface() == null || interfaceName == null
                || interfaceName.equals(outbound.getReceiverInterface().getName()))
            .map(OutboundProcessing::getCommunicationChannel)
            .map(channelId -> input.getChannelsMap().get(channelId))
            .filter(Objects::nonNull)
            .findFirst().orElse(null);
    }

    private static String receiverInterfaceNameAndNs(ConversionInputData input) {
        DesignObjectID receiverInterface = input.getReceiverInterface();
        if (receiverInterface == null) {
            return "|";
        }
        return String.format("%s|%s", Objects.toString(receiverInterface.getName(), ""), Objects.toString(receiverInterface.getNamespace(), ""));
    }
}
