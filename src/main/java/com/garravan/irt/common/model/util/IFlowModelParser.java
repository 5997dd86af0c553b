package com.garravan.irt.common.model.util;

import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.cpiobjectmodel.IFlowModel;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.testcaserunning.SourceOfDataForTestCaseRunning;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and changes the BPMN model (.iflw) and the manifest of CPI iFlows as a transport moves them to another stage:
 * the sender addresses of the message flows (ifl:property "address"), the iFlow's names and the names of the resources
 * (script collections, message mappings, ...) it references.
 */
public final class IFlowModelParser {

    private static final String ADDRESS = "address";
    private static final List<String> MANIFEST_REFERENCE_ATTRIBUTES = List.of("Import-Package", "Require-Bundle", "Require-Capability");

    private IFlowModelParser() {
    }

    /**
     * @return the address of each message flow that has one, by the message flow's id
     */
    public static Map<String, String> parseMessageFlowIdToUrlMap(byte[] bpmnModel) {
        Map<String, String> messageFlowIdToUrl = new LinkedHashMap<>();
        if (bpmnModel == null) {
            return messageFlowIdToUrl;
        }
        forEachAddress(parse(bpmnModel), (messageFlowId, value) -> messageFlowIdToUrl.put(messageFlowId, value.getTextContent()));
        return messageFlowIdToUrl;
    }

    /**
     * Names the iFlow as it is to be on the target stage, maps the sender addresses to that stage (when it is another
     * one than the source's) and renames the referenced resources
     */
    public static void replacePartsOfIFlowIfNeeds(IFlowModel iFlowModel, IFlowModelReplacementParameters parameters) {
        iFlowModel.rename(parameters.getNewTechnicalName(), parameters.getNewDisplayedName());
        byte[] bpmnModel = iFlowModel.getModelXml().getRight();
        if (parameters.isTargetAnotherLandscapeItem() && parameters.getParameterMappingRules() != null && bpmnModel != null) {
            Document document = parse(bpmnModel);
            forEachAddress(document, (messageFlowId, value) -> {
                String sourceUrl = parameters.getMessageFlowIdToUrl().get(messageFlowId);
                if (sourceUrl != null) {
                    value.setTextContent(parameters.isNonBinaryLandscape()
                        ? parameters.getParameterMappingRules().getTargetUrlPath(sourceUrl, null)
                        : parameters.getParameterMappingRules().getTargetUrlPathUsingLandscapeItem(sourceUrl, parameters.getTargetLandscapeItem()));
                }
            });
            iFlowModel.setModelXml(serialize(document));
        }
        replaceResourcesInfoInManifestIfNeeds(iFlowModel, parameters);
    }

    /**
     * Renames the resources the iFlow's manifest references as they are named on the target stage
     */
    public static void replaceResourcesInfoInManifestIfNeeds(IFlowModel iFlowModel, IFlowModelReplacementParameters parameters) {
        for (String attribute : MANIFEST_REFERENCE_ATTRIBUTES) {
            String value = iFlowModel.getManifestAttribute(attribute);
            if (value == null) {
                continue;
            }
            String newValue = value;
            for (ReferenceResourceReplacementInfo info : parameters.getReferenceResourcesReplacementInfo()) {
                if (!info.getOldTechnicalName().equals(info.getNewTechnicalName())) {
                    newValue = newValue.replaceAll("(?<![\\w.-])" + Pattern.quote(info.getOldTechnicalName()) + "(?![\\w.-])",
                        Matcher.quoteReplacement(info.getNewTechnicalName()));
                }
            }
            if (!newValue.equals(value)) {
                iFlowModel.setManifestAttribute(attribute, newValue);
            }
        }
    }

    private static void forEachAddress(Document document, java.util.function.BiConsumer<String, Element> consumer) {
        NodeList messageFlows = document.getElementsByTagNameNS("*", "messageFlow");
        for (int i = 0; i < messageFlows.getLength(); i++) {
            Element messageFlow = (Element) messageFlows.item(i);
            NodeList properties = messageFlow.getElementsByTagNameNS("*", "property");
            for (int j = 0; j < properties.getLength(); j++) {
                Element property = (Element) properties.item(j);
                Element key = child(property, "key");
                Element value = child(property, "value");
                if (key != null && value != null && ADDRESS.equals(key.getTextContent().trim())) {
                    consumer.accept(messageFlow.getAttribute("id"), value);
                }
            }
        }
    }

    private static Element child(Element parent, String localName) {
        NodeList children = parent.getElementsByTagNameNS("*", localName);
        return children.getLength() == 0 ? null : (Element) children.item(0);
    }

    private static Document parse(byte[] xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception ex) {
            throw new IllegalArgumentException("The iFlow model is no valid XML: " + ex.getMessage(), ex);
        }
    }

    private static String serialize(Document document) {
        try {
            StringWriter writer = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Getter
    @NoArgsConstructor
    public static class IFlowModelReplacementParameters {

        private boolean testCaseRunning;
        private String oldTechnicalName;
        private String newTechnicalName;
        private String newDisplayedName;
        private SourceOfDataForTestCaseRunning sourceOfDataForTestCaseRunning;
        /** whether the target stage is another one than the source's: only then the sender addresses change */
        private boolean targetAnotherLandscapeItem;
        /** a non-binary landscape maps the addresses by its URL path rule, a binary one only for virtual stages */
        private boolean nonBinaryLandscape;
        private ParameterMappingRules parameterMappingRules;
        /** the sender addresses of the source version by message flow id */
        private Map<String, String> messageFlowIdToUrl;
        private LandscapeItem targetLandscapeItem;
        private final List<ReferenceResourceReplacementInfo> referenceResourcesReplacementInfo = new ArrayList<>();

        public IFlowModelReplacementParameters(boolean testCaseRunning, String oldTechnicalName, String newTechnicalName,
                                               String newDisplayedName, SourceOfDataForTestCaseRunning sourceOfDataForTestCaseRunning,
                                               boolean targetAnotherLandscapeItem, boolean nonBinaryLandscape,
                                               ParameterMappingRules parameterMappingRules, Map<String, String> messageFlowIdToUrl,
                                               LandscapeItem targetLandscapeItem) {
            this.testCaseRunning = testCaseRunning;
            this.oldTechnicalName = oldTechnicalName;
            this.newTechnicalName = newTechnicalName;
            this.newDisplayedName = newDisplayedName;
            this.sourceOfDataForTestCaseRunning = sourceOfDataForTestCaseRunning;
            this.targetAnotherLandscapeItem = targetAnotherLandscapeItem;
            this.nonBinaryLandscape = nonBinaryLandscape;
            this.parameterMappingRules = parameterMappingRules;
            this.messageFlowIdToUrl = messageFlowIdToUrl;
            this.targetLandscapeItem = targetLandscapeItem;
        }

        public void addReferenceResourcesReplacementInfo(TrackedObjectType objectType, String oldTechnicalName, String newTechnicalName) {
            referenceResourcesReplacementInfo.add(new ReferenceResourceReplacementInfo(objectType, oldTechnicalName, newTechnicalName));
        }
    }

    @Getter
    @AllArgsConstructor
    public static class ReferenceResourceReplacementInfo {
        private final TrackedObjectType objectType;
        private final String oldTechnicalName;
        private final String newTechnicalName;
    }
}
