/*
 * Builds the top-level skeleton of a BPMN model on the shared converter context. It creates the
 * definitions root, a collaboration, a process, a participant that links the process into the
 * collaboration, and a diagram with its plane. Each step stores what it creates on the context,
 * and later steps read it back, so the call order in convert matters. IDs combine a fixed prefix
 * with a per-kind counter from the context. The collaboration and process also get property
 * extension elements: fixed values, plus collaboration values taken from the main process
 * conversion result.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.Collaboration;
import org.camunda.bpm.model.bpmn.instance.Definitions;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.Participant;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnDiagram;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnPlane;

import static java.lang.String.format;

/**
 * The property helpers called below, initializePropertyElementType and
 * addPropertyAsExtensionElement, are not defined here and are inherited through AbstractConverter.
 */
public class MainElementsConverter extends AbstractConverter {

    /**
     * Only the context is used. The order is required: definitions must exist before the
     * collaboration and process are added under them, and both must exist before the participant
     * joins them.
     */
    @Override
    public void convert(
        BpmnConverterContext bpmnConverterContext,
        CPIFlowComponent cpiFlowComponent,
        CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth
    ) {
        this.addDefinitions(bpmnConverterContext);
        this.addCollaboration(bpmnConverterContext);

        // The process must come before the participant, because addParticipantProcess reads it
        // back from the context to link it.
        this.addProcess(bpmnConverterContext);
        this.addParticipantProcess(bpmnConverterContext);

        this.addBpmnDiagramAndPlane(bpmnConverterContext);
    }

    /**
     * Replaces the model's root definitions and keeps the same object on the context, so later
     * getDefinitions calls attach children to the element that is actually in the model.
     */
    private void addDefinitions(BpmnConverterContext bpmnConverterContext) {
        BpmnModelInstance modelInstance = bpmnConverterContext.getModelInstance();

        Definitions definitions = modelInstance.newInstance(Definitions.class);

        // Uses whatever value incDefinitionsCounter returns, so a return of 3 gives the id
        // "Definitions_3".
        definitions.setId(format("Definitions_%d", bpmnConverterContext.incDefinitionsCounter()));
        definitions.setTargetNamespace("https://camunda.org/examples");

        modelInstance.setDefinitions(definitions);
        bpmnConverterContext.setDefinitions(definitions);
    }

    private void addCollaboration(BpmnConverterContext bpmnConverterContext) {
        Collaboration collaboration = bpmnConverterContext.getModelInstance().newInstance(Collaboration.class);

        collaboration.setId(format("Collaboration_%d", bpmnConverterContext.incCollaborationCounter()));
        collaboration.setName("Default Collaboration");

        // The extension properties are filled in before the collaboration is attached under
        // definitions and stored on the context.
        this.setCollaborationExtensionElements(bpmnConverterContext, collaboration);

        bpmnConverterContext.getDefinitions().addChildElement(collaboration);
        bpmnConverterContext.setCollaboration(collaboration);
    }

    private void addProcess(BpmnConverterContext bpmnConverterContext) {
        Process process = bpmnConverterContext.getModelInstance().newInstance(Process.class);

        process.setId(format("Process_%d", bpmnConverterContext.incProcessCounter()));
        process.setName("Integration Process");

        this.setProcessExtensionElements(bpmnConverterContext, process);

        bpmnConverterContext.getDefinitions().addChildElement(process);
        bpmnConverterContext.setProcess(process);
    }

    private void addParticipantProcess(BpmnConverterContext bpmnConverterContext) {

        BpmnModelInstance modelInstance = bpmnConverterContext.getModelInstance();

        Participant participantProcess = modelInstance.newInstance(Participant.class);
        participantProcess.setId(format("Participant_Process_%d", bpmnConverterContext.incParticipantProcessCounter()));
        participantProcess.setName("Integration Process");
        // Writes a namespaced type attribute with value IntegrationProcess on the participant,
        // alongside its BPMN process reference.
        participantProcess.setAttributeValueNs(
                "http:///com.sap.ifl.model/Ifl.xsd",
                "type",
                "IntegrationProcess"
        );
        participantProcess.setProcess(bpmnConverterContext.getProcess());

        // The participant gets an empty extension elements container and no properties.
        participantProcess.setExtensionElements(modelInstance.newInstance(ExtensionElements.class));

        bpmnConverterContext.setParticipant(participantProcess);
        // The participant is kept on the context and added as a child of the collaboration created
        // earlier.
        bpmnConverterContext.getCollaboration().addChildElement(participantProcess);
    }

    /**
     * The plane is created empty. It is stored on the context so that code holding the context can
     * reach it, while the diagram that owns it is added under definitions.
     */
    private void addBpmnDiagramAndPlane(BpmnConverterContext bpmnConverterContext) {
        BpmnDiagram bpmnDiagram = bpmnConverterContext.getModelInstance().newInstance(BpmnDiagram.class);

        BpmnPlane bpmnPlane = bpmnConverterContext.getModelInstance().newInstance(BpmnPlane.class);
        bpmnDiagram.setBpmnPlane(bpmnPlane);
        bpmnConverterContext.setPlane(bpmnPlane);

        bpmnConverterContext.getDefinitions().addChildElement(bpmnDiagram);
    }

    private void setCollaborationExtensionElements(BpmnConverterContext bpmnConverterContext, Collaboration collaboration) {
        BpmnModelInstance modelInstance = bpmnConverterContext.getModelInstance();

        collaboration.setExtensionElements(modelInstance.newInstance(ExtensionElements.class));

        // Called before the first property is added here, just as setProcessExtensionElements does
        // before its own properties.
        this.initializePropertyElementType(bpmnConverterContext);

        MainProcessConversionResult mainProcessConversionResult = bpmnConverterContext.getMainProcessConversionResult();

        // This flag property is written only when the result reports true; otherwise it is left
        // out entirely rather than written as false.
        if (mainProcessConversionResult.isHasParallelMulticastAndNotUpdatedManuallyYet()) {
            this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                collaboration.getExtensionElements(),
                "hasParallelMulticastAndNotUpdatedManuallyYet",
                "true"
            );
        }

        // The prefix mappings are rendered into one string by concatNamespaceMappings.
        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                collaboration.getExtensionElements(),
                "namespaceMapping",
                this.concatNamespaceMappings(mainProcessConversionResult.getPrefixNamespaceMappings())
        );

        // Headers are joined with a pipe, so ["a","b"] becomes "a|b" and an empty collection gives
        // "".
        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                collaboration.getExtensionElements(),
                "allowedHeaderList",
                StringUtils.join(mainProcessConversionResult.getAllowedHeaders(), "|")
        );

        // From here on, the collaboration properties are fixed values that do not depend on the
        // conversion result.
        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                collaboration.getExtensionElements(),
                "httpSessionHandling",
                "None"
        );

        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                collaboration.getExtensionElements(),
                "ServerTrace",
                Boolean.FALSE.toString()
        );

        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                collaboration.getExtensionElements(),
                "returnExceptionToSender",
                Boolean.FALSE.toString()
        );

        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                collaboration.getExtensionElements(),
                "log",
                "All events"
        );

        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                collaboration.getExtensionElements(),
                "componentVersion",
                "1.2"
        );

        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                collaboration.getExtensionElements(),
                "cmdVariantUri",
                "ctype::IFlowVariant/cname::IFlowConfiguration/version::1.2.2"
        );
    }

    /**
     * Turns each mapping into xmlns:prefix=URI and joins them with semicolons. For example, (ns0,
     * urn:a) and (p, urn:b) give "xmlns:ns0=urn:a;xmlns:p=urn:b", and an empty list gives "".
     */
    private String concatNamespaceMappings(List<PrefixNamespaceMapping> prefixNamespaceMappings) {
        List<String> namespaceMappings = new ArrayList<>();
        for (PrefixNamespaceMapping prefixNamespaceMapping : prefixNamespaceMappings) {
            namespaceMappings.add(format("xmlns:%s=%s", prefixNamespaceMapping.getPrefix(), prefixNamespaceMapping.getURI()));
        }
        return StringUtils.join(namespaceMappings, ";");
    }

    /**
     * Gives the process a fresh extension container holding four fixed properties; none of them
     * depends on the conversion result.
     */
    private void setProcessExtensionElements(BpmnConverterContext bpmnConverterContext, Process process) {
        process.setExtensionElements(bpmnConverterContext.getModelInstance().newInstance(ExtensionElements.class));

        this.initializePropertyElementType(bpmnConverterContext);

        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                process.getExtensionElements(),
                "transactionTimeout",
                "30"
        );

        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                process.getExtensionElements(),
                "componentVersion",
                "1.2"
        );

        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                process.getExtensionElements(),
                "cmdVariantUri",
                "ctype::FlowElementVariant/cname::IntegrationProcess/version::1.2.1"
        );

        this.addPropertyAsExtensionElement(
                bpmnConverterContext,
                process.getExtensionElements(),
                "transactionalHandling",
                "Not Required"
        );
    }
}
