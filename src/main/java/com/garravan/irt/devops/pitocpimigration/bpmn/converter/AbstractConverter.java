package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;

import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.xml.instance.DomDocument;
import org.camunda.bpm.model.xml.instance.DomElement;

/**
 * Turns (part of) a conversion result into BPMN elements of the iFlow. CPI keeps the settings of an element as
 * &lt;ifl:property&gt;&lt;key/&gt;&lt;value/&gt;&lt;/ifl:property&gt; in its extension elements.
 */
public abstract class AbstractConverter {

    public static final String IFL_NAMESPACE = "http:///com.sap.ifl.model/Ifl.xsd";

    public abstract void convert(BpmnConverterContext bpmnConverterContext,
                                 CPIFlowComponent cpiFlowComponent,
                                 CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth);

    /**
     * Declares the ifl namespace of the property elements on the document root.
     */
    protected void initializePropertyElementType(BpmnConverterContext bpmnConverterContext) {
        bpmnConverterContext.getModelInstance().getDocument().getRootElement().registerNamespace("ifl", IFL_NAMESPACE);
    }

    protected void addPropertyAsExtensionElement(BpmnConverterContext bpmnConverterContext, ExtensionElements extensionElements,
                                                 String key, String value) {
        DomDocument document = bpmnConverterContext.getModelInstance().getDocument();
        DomElement property = document.createElement(IFL_NAMESPACE, "property");
        DomElement keyElement = document.createElement(null, "key");
        keyElement.setTextContent(key);
        DomElement valueElement = document.createElement(null, "value");
        valueElement.setTextContent(value);
        property.appendChild(keyElement);
        property.appendChild(valueElement);
        extensionElements.getDomElement().appendChild(property);
    }
}
