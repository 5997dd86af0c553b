/*
 * Turns an operation mapping into a linear chain of integration flow steps. Each public add method
 * takes the current parent vertex, attaches new steps through the inherited addNextVertex, and
 * returns the step it last attached as the new tail, so callers chain them one after another.
 * Request steps go in this order: an optional XML modifier and content modifier, then the mapping
 * programs of the wanted type in list order, then an optional splitter and filter. Message
 * mappings and archive programs are delegated to the two injected handlers. Generated step names
 * carry a number equal to one more than the result's count of components of the same type.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.handler.operationmapping;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.devops.pitocpimigration.conversion.CPIFlowComponentUtils;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionHandlerOperations;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;
import com.garravan.irt.devops.pitocpimigration.dto.CpiScriptResource;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ArchiveProgramEntity;
import com.garravan.irt.devops.pitocpimigration.model.mapping.MessageMappingEntity;
import com.garravan.irt.devops.pitocpimigration.model.operation.MappingProgram;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationMappingAdditionalComponents;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationMappingEntity;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.Filter;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.Splitter;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.XmlModifier;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;
import lombok.RequiredArgsConstructor;

import java.util.List;

@RequiredArgsConstructor
public class OperationMappingHandler extends ConversionHandlerOperations {

    /**
     * Builds the step for each program that is a MessageMappingEntity; whatever it returns becomes
     * the parent of the next program.
     */
    private final MessageMappingHandler messageMappingHandler;
    /**
     * Builds XSLT steps for archive programs of type "xsl" and Java mapping steps for those of
     * type "class".
     */
    private final ArchiveProgramHandler archiveProgramHandler;

    /**
     * Adds the request steps of the operation mapping: the additional components before its mapping programs, the
     * programs and the additional components after them.
     *
     * @return the last step added, the parent of what follows
     */
    public CPIFlowComponent addRequestSteps(
        MainProcessConversionResult conversionResult,
        ConversionInputData conversionInputData,
        CPIFlowComponent parentVertex,
        OperationMappingEntity operationMappingEntity,
        RoutingInfo routingInfo) {
        // Each stage starts from the tail the previous stage returned, so changing the order of
        // these three calls changes the order of steps in the flow.
        CPIFlowComponent last = addAdditionalComponentBeforeMappingPrograms(conversionResult, parentVertex, operationMappingEntity, routingInfo);
        last = addRequestMappingPrograms(conversionResult, conversionInputData, last, operationMappingEntity, routingInfo);
        return addAdditionalComponentAfterMappingPrograms(conversionResult, last, operationMappingEntity, routingInfo);
    }

    /**
     * Handles only programs of type REQUEST, with no additional components; if none match,
     * parentVertex comes back unchanged.
     */
    public CPIFlowComponent addRequestMappingPrograms(
        MainProcessConversionResult conversionResult,
        ConversionInputData conversionInputData,
        CPIFlowComponent parentVertex,
        OperationMappingEntity operationMappingEntity,
        RoutingInfo routingInfo) {
        return handleMappingPrograms(conversionResult, conversionInputData, parentVertex, operationMappingEntity, routingInfo, MappingProgram.Type.REQUEST);
    }

    /**
     * Mirrors the request variant for RESPONSE programs; no XML modifier, content modifier,
     * splitter or filter is added around them here.
     */
    public CPIFlowComponent addResponseMappingPrograms(
        MainProcessConversionResult conversionResult,
        ConversionInputData conversionInputData,
        CPIFlowComponent parentVertex,
        OperationMappingEntity operationMappingEntity,
        RoutingInfo routingInfo) {
        return handleMappingPrograms(conversionResult, conversionInputData, parentVertex, operationMappingEntity, routingInfo, MappingProgram.Type.RESPONSE);
    }

    /**
     * Both components are optional and are added XML modifier first, then content modifier; if
     * neither is present the given parentVertex is returned as is.
     */
    public CPIFlowComponent addAdditionalComponentBeforeMappingPrograms(
        MainProcessConversionResult resultFromPreviousStage,
        CPIFlowComponent parentVertex,
        OperationMappingEntity operationMappingEntity,
        RoutingInfo routingInfo) {

        OperationMappingAdditionalComponents additionalComponents = operationMappingEntity.getAdditionalComponents();
        if (additionalComponents.getXmlModifier().isPresent()) {
            parentVertex = addNextVertex(resultFromPreviousStage, parentVertex, createXmlModifier(additionalComponents.getXmlModifier().get(), resultFromPreviousStage, routingInfo));
            // Only the two steps added before the programs get this flag; the splitter and filter
            // added after them are left unflagged.
            parentVertex.setPutInMappingsLocalProcess(true);
        }
        if (additionalComponents.getContentModifier().isPresent()) {
            // The number is the current count of content modifiers in the result plus one, e.g.
            // with two already present the step is named "CM3: build multistructure".
            String contentModifierName = String.format(
                "CM%d: build multistructure",
                resultFromPreviousStage.calculateCountOfComponentsByType(CPIComponentType.CONTENT_MODIFIER) + 1
            );
            parentVertex = addNextVertex(resultFromPreviousStage, parentVertex, CPIFlowComponentUtils.createContentModifier(additionalComponents.getContentModifier().get(), contentModifierName, routingInfo));
            parentVertex.setPutInMappingsLocalProcess(true);
        }
        return parentVertex;
    }

    /**
     * Adds the splitter before the filter when present, each attached to the previous tail; with
     * neither present the input parentVertex is returned.
     */
    public CPIFlowComponent addAdditionalComponentAfterMappingPrograms(
        MainProcessConversionResult resultFromPreviousStage,
        CPIFlowComponent parentVertex,
        OperationMappingEntity operationMappingEntity,
        RoutingInfo routingInfo) {

        OperationMappingAdditionalComponents additionalComponents = operationMappingEntity.getAdditionalComponents();
        if (additionalComponents.getSplitter().isPresent()) {
            parentVertex = addNextVertex(resultFromPreviousStage, parentVertex, createSplitter(additionalComponents.getSplitter().get(), resultFromPreviousStage, routingInfo));
        }

        if (additionalComponents.getFilter().isPresent()) {
            parentVertex = addNextVertex(resultFromPreviousStage, parentVertex, createFilter(additionalComponents.getFilter().get(), resultFromPreviousStage, routingInfo));
        }
        return parentVertex;
    }

    /**
     * Walks all programs in list order and skips those whose type differs from mappingProgramType;
     * a program that is neither a message mapping nor an archive program adds no step and leaves
     * parentVertex as it was.
     */
    public CPIFlowComponent handleMappingPrograms(
        MainProcessConversionResult resultFromPreviousStage,
        ConversionInputData conversionInputData,
        CPIFlowComponent parentVertex,
        OperationMappingEntity operationMappingEntity,
        RoutingInfo routingInfo,
        MappingProgram.Type mappingProgramType) {

        List<MappingProgram> mappingPrograms = operationMappingEntity.getMappingPrograms();
        for (MappingProgram mappingProgram : mappingPrograms) {
            if (!mappingProgram.getType().equals(mappingProgramType)) {
                continue;
            }
            // Message mappings also receive the operation mapping's parameter binding map.
            if (mappingProgram instanceof MessageMappingEntity) {
                parentVertex = messageMappingHandler.handleMessageMapping(
                    (MessageMappingEntity) mappingProgram,
                    resultFromPreviousStage,
                    parentVertex,
                    routingInfo,
                    operationMappingEntity.getMessageMappingParametersBindingMap()
                );
            } else if (mappingProgram instanceof ArchiveProgramEntity archiveProgramEntity) {
                // The type string comes from the archive program's full name and picks the step to
                // build; any value other than "xsl" or "class" throws an ApplicationException and
                // stops the loop, so steps already added for earlier programs stay in the result.
                String archiveProgramType = MigrationUtils.extractMappingProgramType(archiveProgramEntity.getFullName());
                if (archiveProgramType.equals("xsl")) {
                    parentVertex = archiveProgramHandler.createXsltMapping(
                        archiveProgramEntity,
                        resultFromPreviousStage,
                        parentVertex,
                        routingInfo
                    );
                } else if (archiveProgramType.equals("class")) {
                    // The lookup is keyed by the program's full name and yields null when the
                    // input data has no script resource for it; that null is still passed to
                    // createJavaMapping.
                    CpiScriptResource cpiScriptResource = conversionInputData.getArchiveProgramNameToCpiScriptResourceMap().get(archiveProgramEntity.getFullName());
                    parentVertex = archiveProgramHandler.createJavaMapping(
                        archiveProgramEntity,
                        resultFromPreviousStage,
                        parentVertex,
                        routingInfo,
                        cpiScriptResource
                    );
                    // The script collection name is recorded on the result only when a resource
                    // was found.
                    if (cpiScriptResource != null) {
                        resultFromPreviousStage.getLinkedScriptCollectionNames().add(cpiScriptResource.getScriptCollectionName());
                    }
                } else {
                    throw new ApplicationException("Unsupported mapping program type: " + archiveProgramType);
                }
            }
        }
        return parentVertex;
    }

    private CPIFlowComponent createXmlModifier(XmlModifier xmlModifier, MainProcessConversionResult resultFromPreviousStage, RoutingInfo routingInfo) {
        // With no XML modifier counted in the result yet, the step is named "Remove declaration
        // 1", the next one "Remove declaration 2".
        String xmlModifierName = String.format("Remove declaration %d", resultFromPreviousStage.calculateCountOfComponentsByType(CPIComponentType.XML_MODIFIER) + 1);
        CPIFlowComponent cpiFlowComponent = new CPIFlowComponent(CPIComponentType.XML_MODIFIER, xmlModifierName, routingInfo);
        // Only the two removal settings come from the source modifier; the version, activity type
        // and variant values below are fixed.
        cpiFlowComponent.getProperties().put("removeExternalDTDs", xmlModifier.getRemoveExternalDTDs());
        cpiFlowComponent.getProperties().put("removeXmlDeclaration", xmlModifier.getRemoveXmlDeclaration());
        cpiFlowComponent.getProperties().put("componentVersion", "1.0");
        cpiFlowComponent.getProperties().put("activityType", "XmlModifier");
        cpiFlowComponent.getProperties().put("cmdVariantUri", "ctype::FlowstepVariant/cname::XmlModifier/version::1.0.0");
        return cpiFlowComponent;
    }

    private CPIFlowComponent createSplitter(Splitter splitter, MainProcessConversionResult resultFromPreviousStage, RoutingInfo routingInfo) {
        // Named from the current splitter count plus one, e.g. "Split per document 1" for the
        // first splitter.
        CPIFlowComponent cpiFlowComponent = new CPIFlowComponent(
            CPIComponentType.SPLITTER,
            String.format("Split per document %d", resultFromPreviousStage.calculateCountOfComponentsByType(CPIComponentType.SPLITTER) + 1),
            routingInfo
        );
        // Expression Type
        cpiFlowComponent.getProperties().put("exprType", splitter.getExpressionType().getStringValue());
        // Apart from the expression type and this split expression, every splitter property is
        // fixed: streaming on, stop on exception on, no parallel processing, 10 threads, a timeout
        // of 300 and an empty grouping.
        cpiFlowComponent.getProperties().put("splitExprValue", splitter.getSplitExprValue());
        cpiFlowComponent.getProperties().put("grouping", "");
        cpiFlowComponent.getProperties().put("Streaming", "true");
        cpiFlowComponent.getProperties().put("StopOnExecution", "true");
        cpiFlowComponent.getProperties().put("ParallelProcessing", "false");
        cpiFlowComponent.getProperties().put("SplitterThreads", "10");
        cpiFlowComponent.getProperties().put("componentVersion", "1.5");
        cpiFlowComponent.getProperties().put("activityType", "Splitter");
        cpiFlowComponent.getProperties().put("cmdVariantUri", "ctype::FlowstepVariant/cname::GeneralSplitter/version::1.5.0");
        cpiFlowComponent.getProperties().put("splitType", "GeneralSplitter");
        cpiFlowComponent.getProperties().put("timeOut", "300");
        return cpiFlowComponent;
    }

    private CPIFlowComponent createFilter(Filter filter, MainProcessConversionResult resultFromPreviousStage, RoutingInfo routingInfo) {
        // Named from the current filter count plus one, e.g. "Remove multistructure 2" when one
        // filter already exists.
        CPIFlowComponent cpiFlowComponent = new CPIFlowComponent(
            CPIComponentType.FILTER,
            String.format("Remove multistructure %d", resultFromPreviousStage.calculateCountOfComponentsByType(CPIComponentType.FILTER) + 1),
            routingInfo
        );
        // XPath Type
        cpiFlowComponent.getProperties().put("xpathType", filter.getXpathType().getStringValue());
        // Only the XPath type and this wrap content setting come from the source filter; the
        // remaining three properties are fixed for version 1.1.
        cpiFlowComponent.getProperties().put("wrapContent", filter.getWrapContent());
        cpiFlowComponent.getProperties().put("componentVersion", "1.1");
        cpiFlowComponent.getProperties().put("activityType", "Filter");
        cpiFlowComponent.getProperties().put("cmdVariantUri", "ctype::FlowstepVariant/cname::Filter/version::1.1.0");
        return cpiFlowComponent;
    }
}
