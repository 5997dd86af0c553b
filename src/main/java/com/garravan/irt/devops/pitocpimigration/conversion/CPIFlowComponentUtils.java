package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.ContentModifier;

/**
 * Builds the iFlow steps several handlers add.
 */
public final class CPIFlowComponentUtils {

    private CPIFlowComponentUtils() {
    }

    public static CPIFlowComponent createContentModifier(ContentModifier contentModifier, String name, RoutingInfo routingInfo) {
        CPIFlowComponent component = new CPIFlowComponent(CPIComponentType.CONTENT_MODIFIER, name, routingInfo);
        component.getProperties().put("bodyType", contentModifier.getBodyType().getStringValue());
        component.getProperties().put("wrapContent", contentModifier.getWrapContent());
        component.getProperties().put("propertyTable", contentModifier.getPropertyTable());
        component.getProperties().put("headerTable", contentModifier.getHeaderTable());
        component.getProperties().put("componentVersion", "1.5");
        component.getProperties().put("activityType", "Enricher");
        component.getProperties().put("cmdVariantUri", "ctype::FlowstepVariant/cname::Enricher/version::1.5.1");
        return component;
    }

    /**
     * @param scriptName the script file of the iFlow (src/main/resources/script), without ".groovy"
     */
    public static CPIFlowComponent createGroovyScript(String name, String scriptName, RoutingInfo routingInfo) {
        CPIFlowComponent component = new CPIFlowComponent(CPIComponentType.SCRIPT, name, routingInfo);
        component.getProperties().put("script", scriptName + ".groovy");
        component.getProperties().put("scriptFunction", "processData");
        component.getProperties().put("componentVersion", "1.1");
        component.getProperties().put("activityType", "Script");
        component.getProperties().put("subActivityType", "GroovyScript");
        component.getProperties().put("cmdVariantUri", "ctype::FlowstepVariant/cname::GroovyScript/version::1.1.2");
        return component;
    }
}
