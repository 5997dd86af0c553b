package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltData;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltKey;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltTransformer;
import com.garravan.irt.devops.pitocpimigration.dto.ChannelMapping;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.model.edge.MessageFlowEdge;
import com.garravan.irt.devops.pitocpimigration.utils.XmlJdom2Utils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jdom2.Document;
import org.jdom2.Element;

import static org.apache.commons.lang3.exception.ExceptionUtils.getMessage;

/**
 * A stage of the conversion of a PI integrated configuration into an iFlow graph: adds its components after the
 * parent vertex of the input and returns the inputs of the next stages (one per branch).
 */
public abstract class ConversionHandler extends ConversionHandlerOperations {

    public abstract List<ConversionInputData> handle(MainProcessConversionResult resultFromPreviousStage, ConversionInputData input);

    /**
     * @return the template for the ProcessDirect sender that an iFlow called by another one gets
     */
    protected XsltData getDefaultProcessDirectSender(Map<XsltKey, XsltData> xsltMap) {
        return xsltMap.entrySet().stream()
            .filter(entry -> entry.getKey().getDirection() == CommunicationChannelDirection.SENDER
                && entry.getKey().getAdapterType() == AdapterType.PROCESS_DIRECT)
            .map(Map.Entry::getValue)
            .findFirst()
            .orElseThrow(() -> new ConversionException("There is no migration template for the ProcessDirect sender"));
    }

    /**
     * @return the template for exactly this channel, else the template for its direction and adapter type, else null
     */
    protected XsltData findXsltData(ConversionInputData input, XsltKey xsltKey) {
        XsltData exact = input.getXsltMap().get(xsltKey);
        if (exact != null) {
            return exact;
        }
        return input.getXsltMap().get(XsltKey.builder().direction(xsltKey.getDirection()).adapterType(xsltKey.getAdapterType()).build());
    }

    protected void handleXsltAbsence(MainProcessConversionResult result, ConversionInputData input, XsltKey xsltKey,
                                     MessageFlowEdge messageFlowEdge, MigrationLogStage stage) {
        messageFlowEdge.setXsltFound(false);
        addChannelMapping(result, xsltKey, null);
        MigrationLogger.addMessage(input.getMigrationLogData(), MigrationLogType.MANUAL_ACTION_REQUIRED, stage,
            String.format("Migration template is not found for channel %s (%s)", xsltKey.getChannel(), xsltKey.getAdapterType()),
            xsltKey.getComponent());
    }

    /**
     * Applies the channel mapping template to the PI channel: the properties under ExtensionElements go to the message
     * flow, those under ExternalProperties become externalized parameters of the iFlow.
     */
    protected void handleXsltTransformation(MainProcessConversionResult result, ConversionInputData input,
                                            MessageFlowEdge messageFlowEdge, byte[] channelPayload, XsltData xsltData,
                                            MigrationLogStage stage) {
        try {
            Map<String, Object> parameters = input.getIFlowParameters().toMap();
            MessageHeaderID icoId = input.getIntegratedConfiguration().getIntegratedConfigurationID();
            putIfNotNull(parameters, "senderParty", icoId.getSenderPartyID());
            putIfNotNull(parameters, "senderComponent", icoId.getSenderComponentID());
            DesignObjectID receiverInterface = input.getReceiverInterface();
            if (receiverInterface != null) {
                putIfNotNull(parameters, "receiverInterfaceName", receiverInterface.getName());
                putIfNotNull(parameters, "receiverInterfaceNamespace", receiverInterface.getNamespace());
            }
            byte[] messageFlow = new XsltTransformer().applyXsltToXml(xsltData.getPayload(), channelPayload, parameters);
            Document document = XmlJdom2Utils.getDocument(messageFlow);
            readProperties(document.getRootElement().getChild("ExtensionElements"), messageFlowEdge.getProperties());
            readProperties(document.getRootElement().getChild("ExternalProperties"), result.getIflowExternalProperties());
            messageFlowEdge.setXsltFound(true);
        } catch (Exception ex) {
            messageFlowEdge.setXsltFound(false);
            MigrationLogger.addMessage(input.getMigrationLogData(), MigrationLogType.MANUAL_ACTION_REQUIRED, stage,
                String.format("Migration template %s can't be applied: %s", xsltData.getMigrationTemplateId(), getMessage(ex)),
                Objects.toString(input.getIntegratedConfiguration().getIntegratedConfigurationID()));
        }
    }

    protected void addChannelMapping(MainProcessConversionResult result, XsltKey xsltKey, XsltData xsltData) {
        ChannelMapping channelMapping = new ChannelMapping();
        channelMapping.setXsltKey(xsltKey);
        channelMapping.setMigrationTemplateId(xsltData != null ? xsltData.getMigrationTemplateId() : null);
        result.getChannelsMapping().add(channelMapping);
    }

    private static void putIfNotNull(Map<String, Object> parameters, String name, String value) {
        if (value != null) {
            parameters.put(name, value);
        }
    }

    // <property><key>..</key><value>..</value></property> children, in any namespace
    private static void readProperties(Element parent, Map<String, String> target) {
        if (parent == null) {
            return;
        }
        for (Element property : parent.getChildren()) {
            Element key = property.getChildren().stream().filter(e -> "key".equals(e.getName())).findFirst().orElse(null);
            Element value = property.getChildren().stream().filter(e -> "value".equals(e.getName())).findFirst().orElse(null);
            if (key != null) {
                target.put(key.getTextTrim(), value != null ? value.getText() : "");
            }
        }
    }
}
