package com.garravan.irt.devops.pitocpimigration.conversion.handler.operationmapping;

import com.garravan.irt.devops.pitocpimigration.conversion.ConversionHandlerOperations;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.mapping.MessageMappingEntity;

import java.util.Map;

/**
 * Adds the message mapping step of a PI message mapping; the values the operation mapping binds to the mapping's
 * parameters become externalized parameters of the iFlow.
 */
public class MessageMappingHandler extends ConversionHandlerOperations {

    public CPIFlowComponent handleMessageMapping(MessageMappingEntity messageMapping,
                                                 MainProcessConversionResult result,
                                                 CPIFlowComponent parentVertex,
                                                 RoutingInfo routingInfo,
                                                 Map<String, Map<String, String>> messageMappingParametersBindingMap) {
        CPIFlowComponent mapping = new CPIFlowComponent(CPIComponentType.MESSAGE_MAPPING, messageMapping.getName(), routingInfo);
        mapping.getProperties().put("mappinguri", String.format("dir://mmap/src/main/resources/mapping/%s.mmap", messageMapping.getName()));
        mapping.getProperties().put("mappingname", messageMapping.getName());
        mapping.getProperties().put("mappingpath", "src/main/resources/mapping/" + messageMapping.getName());
        mapping.getProperties().put("mappingType", "MessageMapping");
        mapping.getProperties().put("componentVersion", "1.3");
        mapping.getProperties().put("activityType", "Mapping");
        mapping.getProperties().put("cmdVariantUri", "ctype::FlowstepVariant/cname::MessageMapping/version::1.3.1");
        Map<String, String> parameters = messageMappingParametersBindingMap.get(messageMapping.getName());
        if (parameters != null) {
            result.getIflowExternalProperties().putAll(parameters);
        }
        return addNextVertex(result, parentVertex, mapping);
    }
}
