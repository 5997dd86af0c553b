package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiRouterComponent;

import java.util.Map;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.CallActivity;
import org.camunda.bpm.model.bpmn.instance.EndEvent;
import org.camunda.bpm.model.bpmn.instance.ExclusiveGateway;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.FlowNode;
import org.camunda.bpm.model.bpmn.instance.MessageEventDefinition;
import org.camunda.bpm.model.bpmn.instance.Participant;
import org.camunda.bpm.model.bpmn.instance.StartEvent;

/**
 * Turns a component into its BPMN element: sender and receiver into participants, events into events (message events
 * for the start and the message end), a router into an exclusive gateway with its default end event, every other step
 * into a call activity holding the component's properties.
 */
public class FlowElementsConverter extends AbstractConverter {

    @Override
    public void convert(BpmnConverterContext context, CPIFlowComponent component, CpiFlowComponentsWithNextAndSameDepth next) {
        BpmnModelInstance model = context.getModelInstance();
        switch (component.getType()) {
            case SENDER:
            case RECEIVER: {
                Participant participant = model.newInstance(Participant.class);
                participant.setId(component.getId());
                participant.setName(component.getName());
                participant.setAttributeValueNs(IFL_NAMESPACE, "type", component.getType() == CPIComponentType.SENDER ? "EndpointSender" : "EndpointRecevier");
                context.getCollaboration().addChildElement(participant);
                break;
            }
            case START_MESSAGE_EVENT: {
                StartEvent startEvent = addFlowNode(context, StartEvent.class, component);
                startEvent.getEventDefinitions().add(model.newInstance(MessageEventDefinition.class));
                break;
            }
            case END_MESSAGE_EVENT: {
                EndEvent endEvent = addFlowNode(context, EndEvent.class, component);
                endEvent.getEventDefinitions().add(model.newInstance(MessageEventDefinition.class));
                break;
            }
            case END_EVENT:
                addFlowNode(context, EndEvent.class, component);
                break;
            case ROUTER: {
                addFlowNode(context, ExclusiveGateway.class, component);
                CpiRouterComponent router = (CpiRouterComponent) component;
                if (router.getDefaultEndEvent() != null) {
                    addFlowNode(context, EndEvent.class, router.getDefaultEndEvent());
                }
                break;
            }
            default: {
                CallActivity callActivity = addFlowNode(context, CallActivity.class, component);
                addProperties(context, callActivity, component.getProperties());
            }
        }
    }

    void addProperties(BpmnConverterContext context, BaseElement element, Map<String, ?> properties) {
        if (element.getExtensionElements() == null) {
            element.setExtensionElements(context.getModelInstance().newInstance(ExtensionElements.class));
        }
        properties.forEach((key, value) -> addPropertyAsExtensionElement(context, element.getExtensionElements(), key, value == null ? "" : String.valueOf(value)));
    }

    private <T extends FlowNode> T addFlowNode(BpmnConverterContext context, Class<T> type, CPIFlowComponent component) {
        T node = context.getModelInstance().newInstance(type);
        node.setId(component.getId());
        node.setName(component.getName());
        context.getProcess().addChildElement(node);
        return node;
    }
}
