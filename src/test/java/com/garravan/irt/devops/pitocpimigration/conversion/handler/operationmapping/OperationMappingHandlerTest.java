package com.garravan.irt.devops.pitocpimigration.conversion.handler.operationmapping;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.devops.pitocpimigration.bpmn.converter.BpmnModelBuilder;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;
import com.garravan.irt.devops.pitocpimigration.dto.CpiScriptResource;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ArchiveProgramEntity;
import com.garravan.irt.devops.pitocpimigration.model.mapping.MessageMappingEntity;
import com.garravan.irt.devops.pitocpimigration.model.operation.MappingProgram;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationMappingEntity;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.Filter;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.Splitter;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.XmlModifier;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class OperationMappingHandlerTest {

    private final OperationMappingHandler handler = new OperationMappingHandler(new MessageMappingHandler(), new ArchiveProgramHandler());

    @Test
    void operationMappingBecomesMappingStepsOfTheIFlow() {
        OperationMappingEntity operationMapping = new OperationMappingEntity();
        operationMapping.getMappingPrograms().add(messageMapping("MM_Order", MappingProgram.Type.REQUEST));
        operationMapping.getMappingPrograms().add(archiveProgram("xslt/Enrich.xsl", MappingProgram.Type.REQUEST));
        operationMapping.getMappingPrograms().add(archiveProgram("com/shop/SplitMapping.class", MappingProgram.Type.REQUEST));
        operationMapping.getMappingPrograms().add(messageMapping("MM_Order_Response", MappingProgram.Type.RESPONSE));
        operationMapping.getMessageMappingParametersBindingMap().put("MM_Order", Map.of("plant", "1000"));
        operationMapping.getAdditionalComponents().setXmlModifier(XmlModifier.builder().removeExternalDTDs(0).removeXmlDeclaration(1).build());
        operationMapping.getAdditionalComponents().setSplitter(new Splitter(Splitter.ExpressionType.XPATH, "//Order"));
        operationMapping.getAdditionalComponents().setFilter(new Filter(Filter.XpathType.NODELIST, "/Messages/Message1/*"));
        ConversionInputData input = new ConversionInputData();
        CpiScriptResource scriptResource = new CpiScriptResource();
        scriptResource.setScriptCollectionName("SC_Shop");
        input.getArchiveProgramNameToCpiScriptResourceMap().put("com/shop/SplitMapping.class", scriptResource);
        MainProcessConversionResult result = new MainProcessConversionResult();
        CPIFlowComponent start = new CPIFlowComponent(CPIComponentType.START_MESSAGE_EVENT, "Start");
        result.addVertex(start);
        RoutingInfo routingInfo = new RoutingInfo("r:main", "|BS_WAREHOUSE");

        CPIFlowComponent last = handler.addAdditionalComponentBeforeMappingPrograms(result, start, operationMapping, routingInfo);
        last = handler.addRequestMappingPrograms(result, input, last, operationMapping, routingInfo);
        last = handler.addAdditionalComponentAfterMappingPrograms(result, last, operationMapping, routingInfo);

        assertThat(result.getVertices()).extracting(CPIFlowComponent::getType).containsExactly(CPIComponentType.START_MESSAGE_EVENT,
            CPIComponentType.XML_MODIFIER, CPIComponentType.MESSAGE_MAPPING, CPIComponentType.XSLT_MAPPING, CPIComponentType.SCRIPT,
            CPIComponentType.SPLITTER, CPIComponentType.FILTER);
        assertThat(last.getName()).isEqualTo("Remove multistructure 1");
        assertThat(result.getLinkedScriptCollectionNames()).containsExactly("SC_Shop");
        assertThat(result.getIflowExternalProperties()).containsEntry("plant", "1000");
        assertThat(result.getVertices()).filteredOn(v -> v.getType() == CPIComponentType.SCRIPT).singleElement()
            .satisfies(script -> assertThat(script.getProperties()).containsEntry("script", "SplitMapping.groovy").containsEntry("scriptBundleId", "SC_Shop"));

        String bpmnXml = new BpmnModelBuilder().buildBpmnXml(result);
        assertThat(bpmnXml).containsPattern("removeXmlDeclaration</key>\\s*<value[^>]*>1</value>")
            .containsPattern("splitExprValue</key>\\s*<value[^>]*>//Order</value>");
    }

    @Test
    void unsupportedArchiveProgramIsRefused() {
        OperationMappingEntity operationMapping = new OperationMappingEntity();
        operationMapping.getMappingPrograms().add(archiveProgram("lib/mapping.jar", MappingProgram.Type.REQUEST));
        MainProcessConversionResult result = new MainProcessConversionResult();
        CPIFlowComponent start = new CPIFlowComponent(CPIComponentType.START_MESSAGE_EVENT, "Start");
        result.addVertex(start);

        assertThatThrownBy(() -> handler.addRequestMappingPrograms(result, new ConversionInputData(), start, operationMapping, null))
            .isInstanceOf(ApplicationException.class).hasMessage("Unsupported mapping program type: jar");
    }

    private static MessageMappingEntity messageMapping(String name, MappingProgram.Type type) {
        MessageMappingEntity mapping = new MessageMappingEntity();
        mapping.setName(name);
        mapping.setType(type);
        return mapping;
    }

    private static ArchiveProgramEntity archiveProgram(String fullName, MappingProgram.Type type) {
        ArchiveProgramEntity program = new ArchiveProgramEntity();
        program.setName(fullName);
        program.setFullName(fullName);
        program.setType(type);
        return program;
    }
}
