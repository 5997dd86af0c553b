package com.garravan.irt.common.model.ctt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The BPMN model of a CPI iFlow (its .iflw file).
 */
@Getter
@AllArgsConstructor
public class IFlowBpmnModelInstance {

    /** CPI leaves out the target namespace that BPMN requires of the definitions */
    private static final String DEFAULT_TARGET_NAMESPACE = "http://www.sap.com/ifl";

    private final BpmnModelInstance modelInstance;

    public static IFlowBpmnModelInstance create(byte[] bpmnXml) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            documentBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Document document = documentBuilderFactory.newDocumentBuilder().parse(new ByteArrayInputStream(bpmnXml));
            Element definitions = document.getDocumentElement();
            if (!definitions.hasAttribute("targetNamespace")) {
                definitions.setAttribute("targetNamespace", DEFAULT_TARGET_NAMESPACE);
            }
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
            return new IFlowBpmnModelInstance(Bpmn.readModelFromStream(new ByteArrayInputStream(xml.toByteArray())));
        } catch (ParserConfigurationException | SAXException | IOException | TransformerException ex) {
            throw new IllegalArgumentException("Not an iFlow model: " + ex.getMessage(), ex);
        }
    }
}
