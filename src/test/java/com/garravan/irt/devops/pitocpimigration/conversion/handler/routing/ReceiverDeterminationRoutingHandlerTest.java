package com.garravan.irt.devops.pitocpimigration.conversion.handler.routing;

import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.Condition;
import com.garravan.integration.directory.dto.Extractor;
import com.garravan.integration.directory.dto.ExtractorTypeCode;
import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.irt.devops.pitocpimigration.bpmn.converter.BpmnModelBuilder;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionTestData;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiRouterComponent;
import com.garravan.irt.devops.pitocpimigration.model.edge.SequenceFlowEdge;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationEntity;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;

import java.util.List;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.ExclusiveGateway;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.junit.jupiter.api.Test;

import static com.garravan.irt.devops.pitocpimigration.conversion.ConversionTestData.block;
import static com.garravan.irt.devops.pitocpimigration.conversion.ConversionTestData.condition;
import static com.garravan.irt.devops.pitocpimigration.conversion.ConversionTestData.extractor;
import static org.assertj.core.api.Assertions.assertThat;

class ReceiverDeterminationRoutingHandlerTest {

    @Test
    void receiverRuleWithConditionsBecomesRouterOfTheBpmnModel() {
        ReceiverDeterminationRule rule = new ReceiverDeterminationRule();
        rule.setCondition(new Condition());
        rule.getCondition().getAtomicConditionBlock().add(block(
            condition("EQ", extractor(ExtractorTypeCode.X_PATH, "/Order/Country"), extractor(ExtractorTypeCode.CONSTANT, "DE")),
            condition("CP", extractor(ExtractorTypeCode.X_PATH, "/Order/Id"), extractor(ExtractorTypeCode.CONSTANT, "4*"))));
        rule.getCondition().getAtomicConditionBlock().add(block(
            condition("EX", extractor(ExtractorTypeCode.X_PATH, "/Order/Urgent"), null)));
        MainProcessConversionResult result = new MainProcessConversionResult();
        result.getPrefixNamespaceMappings().add(namespace("ns0", "urn:shop"));
        ConversionInputData input = input(rule, ProfileType.LOCAL_PROCESSES, result);

        List<ConversionInputData> next = new ReceiverDeterminationRoutingHandler().handle(result, input);

        CpiRouterComponent router = (CpiRouterComponent) next.get(0).getParentVertex();
        assertThat(router.getName()).isEqualTo("R1: BS_WAREHOUSE");
        assertThat(router.getRoutingRule().getRule())
            .isEqualTo("(/Order/Country = 'DE' and matches(/Order/Id, '^4.*$')) or (boolean(/Order/Urgent))");
        assertThat(next.get(0).getFlowLabel()).isEqualTo("r:main");
        assertThat(next.get(0).getReceiverDeterminationRule()).isSameAs(rule);

        CPIFlowComponent receiverEnd = new CPIFlowComponent(CPIComponentType.END_MESSAGE_EVENT, "End to warehouse");
        result.addVertex(receiverEnd);
        result.addEdge(router, receiverEnd, new SequenceFlowEdge(result.defineSequenceFlowEdgeNameByCPIFlowComponent(router)));
        String bpmnXml = new BpmnModelBuilder().buildBpmnXml(result);

        BpmnModelInstance model = Bpmn.readModelFromStream(new java.io.ByteArrayInputStream(bpmnXml.getBytes()));
        ExclusiveGateway gateway = model.getModelElementById(router.getId());
        assertThat(gateway.getName()).isEqualTo("R1: BS_WAREHOUSE");
        SequenceFlow branch = gateway.getOutgoing().stream().filter(flow -> flow.getTarget().getId().equals(receiverEnd.getId())).findFirst().orElseThrow();
        assertThat(branch.getConditionExpression().getTextContent()).isEqualTo(router.getRoutingRule().getRule());
        assertThat(gateway.getDefault().getTarget().getId()).isEqualTo(router.getDefaultEndEvent().getId());
        assertThat(bpmnXml).containsPattern("namespaceMapping</key>\\s*<value[^>]*>xmlns:ns0=urn:shop</value>");
    }

    @Test
    void operationSpecificReceiverIsRoutedByRequestMessageWithoutChangingTheIcoRule() {
        ReceiverDeterminationRule rule = new ReceiverDeterminationRule();
        rule.setOperation("CreateOrder");
        rule.setCondition(new Condition());
        MainProcessConversionResult result = new MainProcessConversionResult();
        ConversionInputData input = input(rule, ProfileType.LOCAL_PROCESSES, result);
        input.getOperationEntityMap().put(
            MigrationUtils.buildOperationIdWithSpecificOperationName(input.getIntegratedConfiguration(), "CreateOrder"),
            new OperationEntity("CreateOrder", "MT_CreateOrder"));

        CpiRouterComponent router = (CpiRouterComponent) new ReceiverDeterminationRoutingHandler().handle(result, input).get(0).getParentVertex();

        assertThat(router.getRoutingRule().getRule()).isEqualTo("boolean(/*[local-name()='MT_CreateOrder'])");
        assertThat(rule.getCondition().getAtomicConditionBlock()).isEmpty();
    }

    @Test
    void contextObjectConditionIsReplacedByXPathInTheRouterOnly() {
        ReceiverDeterminationRule rule = new ReceiverDeterminationRule();
        rule.setCondition(new Condition());
        Extractor contextObject = extractor(ExtractorTypeCode.CONTEXT_OBJECT, "ignored");
        contextObject.setContextObjectName("Country");
        rule.getCondition().getAtomicConditionBlock().add(block(condition("NE", contextObject, extractor(ExtractorTypeCode.CONSTANT, "US"))));
        MainProcessConversionResult result = new MainProcessConversionResult();
        ConversionInputData input = input(rule, ProfileType.LOCAL_PROCESSES, result);

        CpiRouterComponent router = (CpiRouterComponent) new ReceiverDeterminationRoutingHandler().handle(result, input).get(0).getParentVertex();

        assertThat(router.getRoutingRule().getRule()).isEqualTo("/Context/Country != 'US'");
        assertThat(contextObject.getValue()).isEqualTo("ignored");
        assertThat(input.getMigrationLogData().getMessages()).extracting(MigrationLogData.Message::getType)
            .containsExactly(MigrationLogType.MANUAL_ACTION_REQUIRED);
    }

    @Test
    void noRouterWithoutConditionsOrInB2bScenario() {
        MainProcessConversionResult result = new MainProcessConversionResult();
        ConversionInputData withoutRule = input(null, ProfileType.LOCAL_PROCESSES, result);
        assertThat(new ReceiverDeterminationRoutingHandler().handle(result, withoutRule)).containsExactly(withoutRule);

        ReceiverDeterminationRule rule = new ReceiverDeterminationRule();
        rule.setCondition(new Condition());
        rule.getCondition().getAtomicConditionBlock().add(block(condition("EX", extractor(ExtractorTypeCode.X_PATH, "/a"), null)));
        ConversionInputData b2b = input(rule, ProfileType.B2B_SCENARIO, result);
        assertThat(new ReceiverDeterminationRoutingHandler().handle(result, b2b)).containsExactly(b2b);
        assertThat(new InterfaceSplitRoutingHandler().handle(result, input(rule, ProfileType.LOCAL_PROCESSES, result))).hasSize(1);
        assertThat(result.calculateCountOfComponentsByType(CPIComponentType.ROUTER)).isZero();
    }

    private static ConversionInputData input(ReceiverDeterminationRule rule, ProfileType profileType, MainProcessConversionResult result) {
        ConversionInputData input = ConversionTestData.input();
        input.getIntegratedConfiguration().getInboundProcessing().setSenderInterfaceSoftwareComponentVersion("swcv-1");
        input.setMigrationOptions(new MigrationOptions(profileType));
        CPIFlowComponent start = new CPIFlowComponent(CPIComponentType.START_MESSAGE_EVENT, "Start");
        result.addVertex(start);
        return input.withParentVertex(start).withReceiverRule(rule).withFlowLabel("main")
            .withReceiver(CommunicationComponentID.builder().partyID("").componentID("BS_WAREHOUSE").build());
    }

    private static PrefixNamespaceMapping namespace(String prefix, String uri) {
        PrefixNamespaceMapping mapping = new PrefixNamespaceMapping();
        mapping.setPrefix(prefix);
        mapping.setURI(uri);
        return mapping;
    }
}
