package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.Condition;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.ExtractorTypeCode;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.IntegratedConfigurationReceiverInterfaceRule;
import com.garravan.integration.directory.dto.OutboundProcessing;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.integration.directory.dto.ReceiverInterfaces;
import com.garravan.integration.directory.dto.Receivers750;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.devops.pitocpimigration.bpmn.converter.BpmnModelBuilder;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltData;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltKey;
import com.garravan.irt.devops.pitocpimigration.dto.ChannelMapping;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.mapping.MessageMappingEntity;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationMappingEntity;

import java.nio.charset.StandardCharsets;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.EndEvent;
import org.camunda.bpm.model.bpmn.instance.ExclusiveGateway;
import org.camunda.bpm.model.bpmn.instance.MessageFlow;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnEdge;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnShape;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class MainProcessConverterTest {

    private static final String TEMPLATE = "<xsl:stylesheet version='3.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:param name='receiverInterfaceName'/><xsl:template match='/'><MessageFlow><ExtensionElements>"
        + "<property><key>Address</key><value><xsl:value-of select='//Address'/>/<xsl:value-of select='$receiverInterfaceName'/></value></property>"
        + "</ExtensionElements></MessageFlow></xsl:template></xsl:stylesheet>";

    @Test
    void icoWithTwoReceiversBecomesIFlowWithRouterMappingAndMulticast() {
        ConversionInputData input = ConversionTestData.input();
        IntegratedConfiguration750 ico = input.getIntegratedConfiguration();
        ico.setInboundProcessing(null);
        ReceiverDeterminationRule conditional = rule("BS_WAREHOUSE");
        conditional.getCondition().getAtomicConditionBlock().add(
            ConversionTestData.block(ConversionTestData.condition("EX", ConversionTestData.extractor(ExtractorTypeCode.X_PATH, "/Order/Stock"), null)));
        ico.setReceivers(new Receivers750());
        ico.getReceivers().getReceiverRule().add(conditional);
        ico.getReceivers().getReceiverRule().add(rule("BS_ARCHIVE"));
        ReceiverInterfaces warehouseInterfaces = new ReceiverInterfaces();
        warehouseInterfaces.setReceiver(component("BS_WAREHOUSE"));
        IntegratedConfigurationReceiverInterfaceRule interfaceRule = new IntegratedConfigurationReceiverInterfaceRule();
        interfaceRule.getInterface().add(designObject("SI_Order_In"));
        interfaceRule.setMapping(designObject("OM_Order"));
        warehouseInterfaces.getReceiverInterfaceRule().add(interfaceRule);
        ico.getReceiverInterfaces().add(warehouseInterfaces);
        CommunicationChannel soapReceiver = new CommunicationChannel();
        CommunicationChannelID channelId = ConversionTestData.channelId("BS_WAREHOUSE", "CC_SOAP_Receiver");
        soapReceiver.setCommunicationChannelID(channelId);
        soapReceiver.setDirection(CommunicationChannelDirection.RECEIVER);
        soapReceiver.setAdapterMetadata(designObject("SOAP"));
        OutboundProcessing outbound = new OutboundProcessing();
        outbound.setReceiver(component("BS_WAREHOUSE"));
        outbound.setCommunicationChannel(channelId);
        ico.getOutboundProcessing().add(outbound);

        input.getChannelsMap().put(channelId, new ChannelData(soapReceiver, "<Channel><Address>http://wh</Address></Channel>".getBytes(StandardCharsets.UTF_8)));
        input.getXsltMap().put(XsltKey.builder().direction(CommunicationChannelDirection.RECEIVER).adapterType(AdapterType.SOAP).build(),
            new XsltData(TEMPLATE.getBytes(StandardCharsets.UTF_8), "soap-receiver"));
        OperationMappingEntity operationMapping = new OperationMappingEntity();
        MessageMappingEntity messageMapping = new MessageMappingEntity();
        messageMapping.setName("MM_Order");
        operationMapping.getMappingPrograms().add(messageMapping);
        input.getOperationMappingEntityMap().put(designObject("OM_Order"), operationMapping);

        MainProcessConversionResult result = new MainProcessConverter().convert(input);

        assertThat(result.getVertices()).extracting(CPIFlowComponent::getType).containsExactly(
            CPIComponentType.SENDER, CPIComponentType.START_MESSAGE_EVENT, CPIComponentType.CONTENT_MODIFIER,
            CPIComponentType.ROUTER, CPIComponentType.MESSAGE_MAPPING, CPIComponentType.END_MESSAGE_EVENT, CPIComponentType.RECEIVER,
            CPIComponentType.END_MESSAGE_EVENT, CPIComponentType.RECEIVER);
        assertThat(result.isHasParallelMulticastAndNotUpdatedManuallyYet()).isTrue();
        assertThat(result.getChannelsMapping()).extracting(ChannelMapping::getMigrationTemplateId).containsExactly(null, "soap-receiver");
        assertThat(input.getMigrationLogData().getMessages()).extracting(MigrationLogData.Message::getMessage)
            .contains("Channel is not found for Receiver |BS_ARCHIVE");

        BpmnModelInstance model = Bpmn.readModelFromStream(new java.io.ByteArrayInputStream(
            new BpmnModelBuilder().buildBpmnXml(result).getBytes(StandardCharsets.UTF_8)));
        assertThat(model.getModelElementsByType(ExclusiveGateway.class)).singleElement()
            .satisfies(router -> assertThat(router.getOutgoing()).hasSize(2));
        assertThat(model.getModelElementsByType(EndEvent.class)).hasSize(3);
        assertThat(model.getModelElementsByType(BpmnShape.class)).hasSize(result.getVertices().size() + 1);
        assertThat(model.getModelElementsByType(BpmnEdge.class)).hasSize(
            model.getModelElementsByType(SequenceFlow.class).size() + model.getModelElementsByType(MessageFlow.class).size());
        assertThat(model.getModelElementsByType(MessageFlow.class)).hasSize(3)
            .anySatisfy(flow -> assertThat(flow.getTarget().getAttributeValue("name")).isEqualTo("|BS_WAREHOUSE"));
        assertThat(new BpmnModelBuilder().buildBpmnXml(result)).containsPattern("Address</key>\\s*<value[^>]*>http://wh/SI_Order_In</value>");
    }

    private static ReceiverDeterminationRule rule(String receiver) {
        ReceiverDeterminationRule rule = new ReceiverDeterminationRule();
        rule.setCondition(new Condition());
        CommunicationPartnerExtractor extractor = new CommunicationPartnerExtractor();
        extractor.setCommunicationComponent(ConversionTestData.extractor(ExtractorTypeCode.CONSTANT, receiver));
        rule.getReceiver().add(extractor);
        return rule;
    }

    private static CommunicationComponentID component(String name) {
        return CommunicationComponentID.builder().componentID(name).build();
    }

    private static DesignObjectID designObject(String name) {
        DesignObjectID designObject = new DesignObjectID();
        designObject.setName(name);
        return designObject;
    }
}
