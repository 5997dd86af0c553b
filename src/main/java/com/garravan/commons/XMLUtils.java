package com.garravan.commons;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.Text;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultElement;
import org.xml.sax.InputSource;

public final class XMLUtils {

    private static final String BYTE_ORDER_MARK = "\uFEFF";

    private XMLUtils() {
    }

    public static Document parseDocument(byte[] xml) throws IOException {
        return parseDocument(new InputSource(new ByteArrayInputStream(xml)));
    }

    private static Document parseDocument(InputSource xml) throws IOException {
        try {
            return SAXReader.createDefault().read(xml);
        } catch (DocumentException ex) {
            throw new IOException("Couldn't parse XML document: " + ex.getMessage(), ex);
        }
    }

    /**
     * Decodes the document and drops a byte order mark; with {@code trimWhitespaces} every text is trimmed and
     * whitespace-only texts (indentation) are removed.
     */
    public static String normalizeXML(byte[] xml, Charset encoding, boolean trimWhitespaces) throws IOException {
        String normalizedXml = new String(xml, encoding);
        if (normalizedXml.startsWith(BYTE_ORDER_MARK)) {
            normalizedXml = normalizedXml.substring(BYTE_ORDER_MARK.length());
        }
        if (!trimWhitespaces) {
            return normalizedXml;
        }
        Document document = parseDocument(normalizedXml.getBytes(encoding));
        trimTexts(document.getRootElement(), true);
        return document.asXML();
    }

    public static List<DefaultElement> selectElements(Document document, String xpath) {
        List<DefaultElement> elements = new ArrayList<>();
        for (Node node : document.selectNodes(xpath)) {
            if (node instanceof DefaultElement) {
                elements.add((DefaultElement) node);
            }
        }
        return elements;
    }

    /**
     * Prints the XML indented by two spaces per level, without XML declaration; an element holding only text stays
     * on one line. Without {@code trimWhitespaces} only the indentation between elements is replaced.
     */
    public static String prettyPrintXML(String xml, boolean trimWhitespaces) {
        try {
            Document document = parseDocument(new InputSource(new StringReader(xml)));
            trimTexts(document.getRootElement(), trimWhitespaces);
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setSuppressDeclaration(true);
            format.setTrimText(false);
            StringWriter result = new StringWriter();
            XMLWriter writer = new XMLWriter(result, format);
            writer.write(document);
            writer.flush();
            return result.toString();
        } catch (IOException ex) {
            throw new IllegalArgumentException("Couldn't pretty print XML: " + ex.getMessage(), ex);
        }
    }

    private static void trimTexts(Element element, boolean trimAll) {
        boolean hasChildElements = !element.elements().isEmpty();
        for (Node node : new ArrayList<>(element.content())) {
            if (node instanceof Text && (trimAll || hasChildElements)) {
                String trimmedText = node.getText().trim();
                if (trimmedText.isEmpty()) {
                    element.remove(node);
                } else if (trimAll) {
                    node.setText(trimmedText);
                }
            } else if (node instanceof Element) {
                trimTexts((Element) node, trimAll);
            }
        }
    }
}
