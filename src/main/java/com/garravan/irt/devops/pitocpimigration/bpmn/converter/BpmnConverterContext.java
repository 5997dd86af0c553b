package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import lombok.Getter;
import lombok.Setter;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.Collaboration;
import org.camunda.bpm.model.bpmn.instance.Definitions;
import org.camunda.bpm.model.bpmn.instance.Participant;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnPlane;

/**
 * The BPMN model of an iFlow while the converters build it from a conversion result, with the counters numbering its
 * elements.
 */
@Getter
@Setter
public class BpmnConverterContext {

    private final BpmnModelInstance modelInstance;
    private final MainProcessConversionResult mainProcessConversionResult;
    private Definitions definitions;
    private Collaboration collaboration;
    private Process process;
    private Participant participant;
    private BpmnPlane plane;
    private int definitionsCounter;
    private int collaborationCounter;
    private int processCounter;
    private int participantProcessCounter;

    public BpmnConverterContext(MainProcessConversionResult mainProcessConversionResult) {
        this(mainProcessConversionResult, Bpmn.createEmptyModel());
    }

    /**
     * @param modelInstance a model to add the result's elements to
     */
    public BpmnConverterContext(MainProcessConversionResult mainProcessConversionResult, BpmnModelInstance modelInstance) {
        this.mainProcessConversionResult = mainProcessConversionResult;
        this.modelInstance = modelInstance;
    }

    public int incDefinitionsCounter() {
        return ++definitionsCounter;
    }

    public int incCollaborationCounter() {
        return ++collaborationCounter;
    }

    public int incProcessCounter() {
        return ++processCounter;
    }

    public int incParticipantProcessCounter() {
        return ++participantProcessCounter;
    }
}
