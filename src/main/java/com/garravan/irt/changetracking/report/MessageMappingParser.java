package com.garravan.irt.changetracking.report;

import com.garravan.irt.common.exception.ApplicationException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the transformation of a message mapping's internal payload (mapping tool XML): each target field is a brick
 * of type "Dst" with its path; its arguments are bricks of type "Src" (a source path) or "Func" (a function by its
 * name "fname" with arguments of its own, a constant by its "value" property).
 */
final class MessageMappingParser {

    private static final String BRICK = "brick";

    private MessageMappingParser() {
    }

    /**
     * @return the functions by target path, in the order of the payload, e.g. "/ns0:Order/Id" -> "concat(/ns0:In/A, const(x))";
     * none for no payload (the side of a pair a mapping doesn't exist on)
     */
    static Map<String, String> parseMessageMappingTransformations(byte[] payload) {
        Map<String, String> targetPathToFunctions = new LinkedHashMap<>();
        if (payload == null) {
            return targetPathToFunctions;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList bricks = factory.newDocumentBuilder().parse(new ByteArrayInputStream(payload)).getElementsByTagNameNS("*", BRICK);
            for (int index = 0; index < bricks.getLength(); index++) {
                Element brick = (Element) bricks.item(index);
                if ("Dst".equals(brick.getAttribute("type"))) {
                    targetPathToFunctions.put(brick.getAttribute("path"), String.join(", ", renderArguments(brick)));
                }
            }
        } catch (Exception ex) {
            throw new ApplicationException("Cannot parse message mapping", ex);
        }
        return targetPathToFunctions;
    }

    private static List<String> renderArguments(Element brick) {
        List<String> arguments = new ArrayList<>();
        for (Element arg : children(brick, "arg")) {
            for (Element argumentBrick : children(arg, BRICK)) {
                arguments.add(render(argumentBrick));
            }
        }
        return arguments;
    }

    private static String render(Element brick) {
        if ("Src".equals(brick.getAttribute("type"))) {
            return brick.getAttribute("path");
        }
        List<String> arguments = renderArguments(brick);
        for (Element properties : children(brick, "properties")) {
            for (Element property : children(properties, "property")) {
                if ("value".equals(property.getAttribute("name"))) {
                    arguments.add(property.getTextContent());
                }
            }
        }
        return brick.getAttribute("fname") + "(" + String.join(", ", arguments) + ")";
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> children = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && localName.equals(child.getLocalName())) {
                children.add((Element) child);
            }
        }
        return children;
    }
}
