package com.garravan.irt.devops.pitocpimigration.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Optional;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.xpath.XPathFactory;

/**
 * Reads, searches and writes XML documents with JDOM2.
 */
public final class XmlJdom2Utils {

    private XmlJdom2Utils() {
    }

    public static Document getDocument(byte[] xml) throws JDOMException, IOException {
        SAXBuilder saxBuilder = new SAXBuilder();
        saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return saxBuilder.build(new ByteArrayInputStream(xml));
    }

    public static Element getSingleElementByXPathOrThrowExceptionIfNotFound(Document document, String xpath) {
        return getSingleElementByXPath(document, xpath)
            .orElseThrow(() -> new IllegalArgumentException(String.format("Element '%s' is not found", xpath)));
    }

    public static Optional<Element> getSingleElementByXPath(Document document, String xpath) {
        return Optional.ofNullable(XPathFactory.instance().compile(xpath, Filters.element()).evaluateFirst(document));
    }

    public static String xmlDocumentToString(Document document) {
        return new XMLOutputter(Format.getPrettyFormat()).outputString(document);
    }
}
