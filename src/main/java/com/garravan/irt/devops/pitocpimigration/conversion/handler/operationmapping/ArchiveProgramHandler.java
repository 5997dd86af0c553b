package com.garravan.irt.devops.pitocpimigration.conversion.handler.operationmapping;

import com.garravan.irt.devops.pitocpimigration.conversion.CPIFlowComponentUtils;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionHandlerOperations;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;
import com.garravan.irt.devops.pitocpimigration.dto.CpiScriptResource;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ArchiveProgramEntity;

import org.apache.commons.lang3.StringUtils;

/**
 * Adds the steps of archive programs: an XSLT mapping for a stylesheet, a Groovy script for a Java mapping.
 */
public class ArchiveProgramHandler extends ConversionHandlerOperations {

    public CPIFlowComponent createXsltMapping(ArchiveProgramEntity archiveProgram, MainProcessConversionResult result,
                                              CPIFlowComponent parentVertex, RoutingInfo routingInfo) {
        String fileName = StringUtils.substringAfterLast("/" + archiveProgram.getFullName(), "/");
        CPIFlowComponent mapping = new CPIFlowComponent(CPIComponentType.XSLT_MAPPING, archiveProgram.getName(), routingInfo);
        mapping.getProperties().put("mappinguri", "dir://mapping/xslt/src/main/resources/mapping/" + fileName);
        mapping.getProperties().put("mappingname", StringUtils.substringBeforeLast(fileName, "."));
        mapping.getProperties().put("mappingpath", "src/main/resources/mapping/" + StringUtils.substringBeforeLast(fileName, "."));
        mapping.getProperties().put("mappingType", "XSLTMapping");
        mapping.getProperties().put("componentVersion", "1.2");
        mapping.getProperties().put("activityType", "Mapping");
        mapping.getProperties().put("cmdVariantUri", "ctype::FlowstepVariant/cname::XSLTMapping/version::1.2.0");
        return addNextVertex(result, parentVertex, mapping);
    }

    /**
     * @param cpiScriptResource the script collection whose script replaces the Java mapping; null when there is none
     *                          yet (the step then names the script to write)
     */
    public CPIFlowComponent createJavaMapping(ArchiveProgramEntity archiveProgram, MainProcessConversionResult result,
                                              CPIFlowComponent parentVertex, RoutingInfo routingInfo,
                                              CpiScriptResource cpiScriptResource) {
        String className = StringUtils.substringBeforeLast(StringUtils.substringAfterLast("/" + archiveProgram.getFullName(), "/"), ".");
        CPIFlowComponent script = CPIFlowComponentUtils.createGroovyScript(archiveProgram.getName(), className, routingInfo);
        if (cpiScriptResource != null) {
            script.getProperties().put("scriptBundleId", cpiScriptResource.getScriptCollectionName());
        }
        return addNextVertex(result, parentVertex, script);
    }
}
