package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.conversion.ConversionException;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiRouterComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.RoutingRule;
import com.garravan.irt.devops.pitocpimigration.model.edge.CPIIFlowEdge;
import com.garravan.irt.devops.pitocpimigration.model.edge.MessageFlowEdge;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.ConditionExpression;
import org.camunda.bpm.model.bpmn.instance.ExclusiveGateway;
import org.camunda.bpm.model.bpmn.instance.FlowNode;
import org.camunda.bpm.model.bpmn.instance.MessageFlow;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.StartEvent;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnEdge;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnShape;
import org.camunda.bpm.model.bpmn.instance.dc.Bounds;
import org.camunda.bpm.model.bpmn.instance.di.Waypoint;

/**
 * Builds the BPMN model (iflw) of a conversion result: the main elements, one element per component, sequence flows
 * (a router's branch with its routing rule as condition, its default to its default end event) and message flows
 * with the properties of the channel, and a diagram laying the components out by their depth in the flow.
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
        Map<CPIFlowComponent, Integer> depths = calculateDepths(result);
        for (CPIFlowComponent component : result.getVertices()) {
            flowElementsConverter.convert(context, component, null);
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
        addDiagram(context, depths);
        return model;
    }

    /**
     * Puts the steps of a conversion result, its components after the first one in the order they were added, into the
     * model of an iFlow: between the message start event of its integration process and the step that followed it.
     *
     * @return the iFlow's model with the steps
     */
    public String insertAfterStartEvent(byte[] iflw, MainProcessConversionResult steps) {
        BpmnModelInstance model = Bpmn.readModelFromStream(new ByteArrayInputStream(iflw));
        StartEvent start = model.getModelElementsByType(StartEvent.class).stream().filter(event -> !event.getEventDefinitions().isEmpty())
            .findFirst().orElseThrow(() -> new ConversionException("The iFlow has no message start event"));
        BpmnConverterContext context = new BpmnConverterContext(steps, model);
        context.setProcess((Process) start.getParentElement());
        List<SequenceFlow> outgoing = new ArrayList<>(start.getOutgoing());
        FlowNode previous = start;
        for (CPIFlowComponent step : steps.getVertices().stream().skip(1).toList()) {
            flowElementsConverter.convert(context, step, null);
            FlowNode node = model.getModelElementById(step.getId());
            addSequenceFlow(context, "SequenceFlow_" + step.getId(), null, previous, node);
            previous = node;
        }
        for (SequenceFlow flow : outgoing) {
            start.getOutgoing().remove(flow);
            flow.setSource(previous);
            previous.getOutgoing().add(flow);
        }
        return Bpmn.convertToString(model);
    }

    // depth of a component: its distance from the sender along the flows (edges come in the order the handlers added them)
    private static Map<CPIFlowComponent, Integer> calculateDepths(MainProcessConversionResult result) {
        Map<CPIFlowComponent, Integer> depths = new LinkedHashMap<>();
        result.getVertices().forEach(vertex -> depths.put(vertex, 0));
        for (CPIIFlowEdge edge : result.getEdges()) {
            depths.merge(edge.getTarget(), depths.get(edge.getSource()) + 1, Math::max);
        }
        result.getVertices().stream().filter(CpiRouterComponent.class::isInstance).map(CpiRouterComponent.class::cast)
            .filter(router -> router.getDefaultEndEvent() != null)
            .forEach(router -> depths.put(router.getDefaultEndEvent(), depths.get(router) + 1));
        return depths;
    }

    // a plain layout: one column per depth, the components of a depth below each other
    private static void addDiagram(BpmnConverterContext context, Map<CPIFlowComponent, Integer> depths) {
        BpmnModelInstance model = context.getModelInstance();
        context.getPlane().setBpmnElement(context.getCollaboration());
        Map<Integer, Integer> rows = new HashMap<>();
        Map<String, Bounds> boundsById = new HashMap<>();
        depths.forEach((component, depth) -> {
            Bounds bounds = model.newInstance(Bounds.class);
            bounds.setX(100 + depth * 150);
            bounds.setY(100 + rows.merge(depth, 1, Integer::sum) * 120);
            bounds.setWidth(100);
            bounds.setHeight(60);
            BpmnShape shape = model.newInstance(BpmnShape.class);
            shape.setBpmnElement(model.getModelElementById(component.getId()));
            shape.setBounds(bounds);
            context.getPlane().addChildElement(shape);
            boundsById.put(component.getId(), bounds);
        });
        for (SequenceFlow flow : model.getModelElementsByType(SequenceFlow.class)) {
            addEdge(context, flow, boundsById.get(flow.getSource().getId()), boundsById.get(flow.getTarget().getId()));
        }
        for (MessageFlow flow : model.getModelElementsByType(MessageFlow.class)) {
            addEdge(context, flow, boundsById.get(flow.getSource().getId()), boundsById.get(flow.getTarget().getId()));
        }
    }

    private static void addEdge(BpmnConverterContext context, BaseElement flow, Bounds source, Bounds target) {
        BpmnModelInstance model = context.getModelInstance();
        BpmnEdge edge = model.newInstance(BpmnEdge.class);
        edge.setBpmnElement(flow);
        for (Bounds bounds : new Bounds[]{source, target}) {
            Waypoint waypoint = model.newInstance(Waypoint.class);
            waypoint.setX(bounds.getX() + bounds.getWidth() / 2);
            waypoint.setY(bounds.getY() + bounds.getHeight() / 2);
            edge.getWaypoints().add(waypoint);
        }
        context.getPlane().addChildElement(edge);
    }

    private SequenceFlow addSequenceFlow(BpmnConverterContext context, String id, String name, CPIFlowComponent source, CPIFlowComponent target) {
        BpmnModelInstance model = context.getModelInstance();
        return addSequenceFlow(context, id, name, (FlowNode) model.getModelElementById(source.getId()), (FlowNode) model.getModelElementById(target.getId()));
    }

    private SequenceFlow addSequenceFlow(BpmnConverterContext context, String id, String name, FlowNode sourceNode, FlowNode targetNode) {
        SequenceFlow sequenceFlow = context.getModelInstance().newInstance(SequenceFlow.class);
        sequenceFlow.setId(id);
        sequenceFlow.setName(name);
        context.getProcess().addChildElement(sequenceFlow);
        sequenceFlow.setSource(sourceNode);
        sequenceFlow.setTarget(targetNode);
        sourceNode.getOutgoing().add(sequenceFlow);
        targetNode.getIncoming().add(sequenceFlow);
        return sequenceFlow;
    }
}
