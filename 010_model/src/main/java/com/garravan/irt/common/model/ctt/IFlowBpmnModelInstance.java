package com.garravan.irt.common.model.ctt;

import java.io.ByteArrayInputStream;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;

/**
 * The BPMN model of a CPI iFlow (its .iflw file).
 */
@Getter
@AllArgsConstructor
public class IFlowBpmnModelInstance {

    private final BpmnModelInstance modelInstance;

    public static IFlowBpmnModelInstance create(byte[] bpmnXml) {
        return new IFlowBpmnModelInstance(Bpmn.readModelFromStream(new ByteArrayInputStream(bpmnXml)));
    }
}
