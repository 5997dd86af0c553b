package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiRouterComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.RoutingRule;
import com.garravan.irt.devops.pitocpimigration.model.edge.CPIIFlowEdge;
import com.garravan.irt.devops.pitocpimigration.model.edge.MessageFlowEdge;

import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.ConditionExpression;
import org.camunda.bpm.model.bpmn.instance.ExclusiveGateway;
import org.camunda.bpm.model.bpmn.instance.FlowNode;
import org.camunda.bpm.model.bpmn.instance.MessageFlow;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;

/**
 * Builds the BPMN model (iflw) of a conversion result: the main elements, one element per component, sequence flows
 * (a router's branch with its routing rule as condition, its default to its default end event) and message flows
 * with the properties of the channel.
 */
public class BpmnModelBuilder {

    private final MainElementsConverter mainElementsConverter = new MainElementsConverter();
    private final FlowElementsConverter flowElementsConverter = new FlowElementsConverter();

    public String buildBpmnXml(MainProcessConversionResult result) {
        return Bpmn.convertToString(build(result));
    }

    public BpmnModelInstance build(MainProcessConversionResult result) {
        BpmnConverterContext context = new BpmnConverterContext(result);
        mainElementsConverter.convert(context, null, null);
        for (CPIFlowComponent component : result.getVertices()) {
            flowElementsConverter.convert(context, component, new CpiFlowComponentsWithNextAndSameDepth(
                result.getOutgoingEdges(component).stream().map(CPIIFlowEdge::getTarget).collect(Collectors.toList()),
                Collections.emptyList()));
        }
        BpmnModelInstance model = context.getModelInstance();
        int flowCounter = 0;
        for (CPIIFlowEdge edge : result.getEdges()) {
            String id = (edge instanceof MessageFlowEdge ? "MessageFlow_" : "SequenceFlow_") + (++flowCounter);
            if (edge instanceof MessageFlowEdge) {
                MessageFlow messageFlow = model.newInstance(MessageFlow.class);
                messageFlow.setId(id);
                messageFlow.setName(edge.getName());
                messageFlow.setSource(model.getModelElementById(edge.getSource().getId()));
                messageFlow.setTarget(model.getModelElementById(edge.getTarget().getId()));
                context.getCollaboration().addChildElement(messageFlow);
                flowElementsConverter.addProperties(context, messageFlow, ((MessageFlowEdge) edge).getProperties());
                continue;
            }
            SequenceFlow sequenceFlow = addSequenceFlow(context, id, edge.getName(), edge.getSource(), edge.getTarget());
            if (edge.getSource() instanceof CpiRouterComponent) {
                CpiRouterComponent router = (CpiRouterComponent) edge.getSource();
                ConditionExpression condition = model.newInstance(ConditionExpression.class);
                condition.setTextContent(router.getRoutingRule().getRule());
                sequenceFlow.setConditionExpression(condition);
                flowElementsConverter.addProperties(context, sequenceFlow, Map.of("expressionType",
                    router.getRoutingRule().getType() == RoutingRule.PIRoutingRuleType.XML ? "XML" : "NonXML"));
            }
        }
        for (CPIFlowComponent component : result.getVertices()) {
            if (component instanceof CpiRouterComponent && ((CpiRouterComponent) component).getDefaultEndEvent() != null) {
                SequenceFlow defaultFlow = addSequenceFlow(context, "SequenceFlow_" + (++flowCounter), "Default", component,
                    ((CpiRouterComponent) component).getDefaultEndEvent());
                ((ExclusiveGateway) model.getModelElementById(component.getId())).setDefault(defaultFlow);
            }
        }
        return model;
    }

    private SequenceFlow addSequenceFlow(BpmnConverterContext context, String id, String name, CPIFlowComponent source, CPIFlowComponent target) {
        BpmnModelInstance model = context.getModelInstance();
        SequenceFlow sequenceFlow = model.newInstance(SequenceFlow.class);
        sequenceFlow.setId(id);
        sequenceFlow.setName(name);
        context.getProcess().addChildElement(sequenceFlow);
        FlowNode sourceNode = model.getModelElementById(source.getId());
        FlowNode targetNode = model.getModelElementById(target.getId());
        sequenceFlow.setSource(sourceNode);
        sequenceFlow.setTarget(targetNode);
        sourceNode.getOutgoing().add(sequenceFlow);
        targetNode.getIncoming().add(sequenceFlow);
        return sequenceFlow;
    }
}
