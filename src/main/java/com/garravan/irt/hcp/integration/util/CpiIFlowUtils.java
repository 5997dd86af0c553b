package com.garravan.irt.hcp.integration.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.xml.instance.DomElement;

/**
 * Reads the parts of a CPI iFlow model.
 */
public final class CpiIFlowUtils {

    private CpiIFlowUtils() {
    }

    /**
     * @return the properties of an iFlow element: the key and value of each {@code ifl:property} of its extension
     * elements, in their order
     */
    public static Map<String, String> getProperties(BaseElement element, BpmnModelInstance modelInstance) {
        Map<String, String> properties = new LinkedHashMap<>();
        ExtensionElements extensionElements = element.getExtensionElements();
        if (extensionElements == null) {
            return properties;
        }
        for (DomElement property : extensionElements.getDomElement().getChildElements()) {
            if (!"property".equals(property.getLocalName())) {
                continue;
            }
            String key = null;
            String value = "";
            for (DomElement child : property.getChildElements()) {
                if ("key".equals(child.getLocalName())) {
                    key = child.getTextContent();
                } else if ("value".equals(child.getLocalName())) {
                    value = child.getTextContent();
                }
            }
            if (key != null) {
                properties.put(key, value);
            }
        }
        return properties;
    }
}
