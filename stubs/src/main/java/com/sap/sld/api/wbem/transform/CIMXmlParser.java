// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.transform): reads the CIM-XML that CIMXmlWriter writes.
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class CIMXmlParser {

    /** A CIMDeclaration for a CIM document, a CIMClass or CIMInstance for a CLASS or INSTANCE element. */
    public Object parse(InputStream in) throws CIMException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "Not a CIM-XML document: " + e.getMessage(), e);
        }
        if (!"CIM".equals(root.getTagName())) {
            return element(root);
        }
        CIMDeclaration declaration = new CIMDeclaration();
        for (Element declarationElement : children(root, "DECLARATION")) {
            for (Element group : children(declarationElement, "DECLGROUP")) {
                CIMDeclaration.CIMGroup cimGroup = declaration.newGroup();
                for (Element child : children(group, null)) {
                    if ("QUALIFIER.DECLARATION".equals(child.getTagName())) {
                        cimGroup.add(new CIMQualifierDeclaration(name(child, "NAME"), type(child),
                                Boolean.parseBoolean(child.getAttribute("ISARRAY"))));
                    } else if ("VALUE.OBJECT".equals(child.getTagName())) {
                        cimGroup.add(element(children(child, null).get(0)));
                    }
                }
            }
        }
        return declaration;
    }

    public Object parse(String xml) throws CIMException {
        return parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static CIMElement element(Element element) throws CIMException {
        CIMElement result;
        if ("CLASS".equals(element.getTagName())) {
            String superClass = element.getAttribute("SUPERCLASS");
            result = new CIMClass(name(element, "NAME"), superClass.isEmpty() ? null : new ElementName(superClass));
        } else if ("INSTANCE".equals(element.getTagName())) {
            result = new CIMInstance(name(element, "CLASSNAME"));
        } else {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "Unexpected CIM-XML element " + element.getTagName());
        }
        for (Element child : children(element, null)) {
            if ("QUALIFIER".equals(child.getTagName())) {
                result.setQualifier(qualifier(child));
                continue;
            }
            CIMBaseProperty property = property(child);
            if (result instanceof CIMClass) {
                ((CIMClass) result).setBaseProperty(property);
            } else {
                ((CIMInstance) result).setBaseProperty(property);
            }
        }
        return result;
    }

    private static CIMQualifier qualifier(Element element) throws CIMException {
        List<Element> array = children(element, "VALUE.ARRAY");
        return array.isEmpty() ? new CIMQualifier(name(element, "NAME"), type(element), value(element))
                : new CIMQualifier(name(element, "NAME"), type(element), values(array.get(0)));
    }

    private static CIMBaseProperty property(Element element) throws CIMException {
        CIMBaseProperty property;
        switch (element.getTagName()) {
            case "PROPERTY":
                property = new CIMProperty(name(element, "NAME"), type(element), value(element));
                break;
            case "PROPERTY.ARRAY":
                List<Element> array = children(element, "VALUE.ARRAY");
                property = new CIMPropertyArray(name(element, "NAME"), type(element),
                        array.isEmpty() ? null : values(array.get(0)));
                break;
            case "PROPERTY.REFERENCE":
                CIMReference reference = null;
                for (Element value : children(element, "VALUE.REFERENCE")) {
                    Element instanceName = children(value, "INSTANCENAME").get(0);
                    reference = new CIMReference(null, null, name(instanceName, "CLASSNAME"));
                    for (Element key : children(instanceName, "KEYBINDING")) {
                        reference.addKey(name(key, "NAME"), children(key, "KEYVALUE").get(0).getTextContent());
                    }
                }
                property = new CIMPropertyReference(name(element, "NAME"), name(element, "REFERENCECLASS"), reference);
                break;
            default:
                throw new CIMException(CIMException.CIM_ERR_FAILED, "Unexpected CIM-XML element " + element.getTagName());
        }
        for (Element qualifier : children(element, "QUALIFIER")) {
            property.setQualifier(qualifier(qualifier));
        }
        return property;
    }

    private static String value(Element element) {
        List<Element> value = children(element, "VALUE");
        return value.isEmpty() ? null : value.get(0).getTextContent();
    }

    private static CIMValueArray values(Element array) {
        CIMValueArray values = new CIMValueArray();
        children(array, "VALUE").forEach(value -> values.addValue(value.getTextContent()));
        return values;
    }

    private static ElementName name(Element element, String attribute) throws CIMException {
        String name = element.getAttribute(attribute);
        if (name.isEmpty()) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, element.getTagName() + " without " + attribute);
        }
        return new ElementName(name);
    }

    private static CIMType type(Element element) throws CIMException {
        try {
            return CIMType.valueOf(element.getAttribute("TYPE").toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "Unknown CIM type '" + element.getAttribute("TYPE") + "'", e);
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (tag == null || tag.equals(((Element) node).getTagName()))) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
