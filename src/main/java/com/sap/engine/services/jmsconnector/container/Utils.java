package com.sap.engine.services.jmsconnector.container;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the descriptors of the SDA of a JMS library.
 */
final class Utils {

  private Utils() {
  }

  /** The deployment descriptor sda-dd.xml of a library SDA. */
  static void generateDeployXML(String fileName) throws IOException, ParserConfigurationException {
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    append(document, document.appendChild(document.createElement("SDA")), "SoftwareType", "library");
    write(document, fileName);
  }

  /** The provider.xml of the library: its name, vendor and jar files. */
  static void generateProviderXML(String libraryName, String[] jarNames, String fileName)
      throws IOException, ParserConfigurationException {
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element provider = (Element) document.appendChild(document.createElement("provider-descriptor"));
    append(document, provider, "display-name", libraryName);
    append(document, provider, "component-name", libraryName);
    append(document, provider, "provider-name", JmsManagerImpl.SAP_PREFIX);
    Element jars = append(document, provider, "jars", null);
    for (String jar : jarNames) {
      append(document, jars, "jar-name", jar);
    }
    write(document, fileName);
  }

  private static Element append(Document document, org.w3c.dom.Node parent, String name, String text) {
    Element element = document.createElement(name);
    if (text != null) {
      element.setTextContent(text);
    }
    parent.appendChild(element);
    return element;
  }

  private static void write(Document document, String fileName) throws IOException {
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(document), new StreamResult(new File(fileName)));
    } catch (TransformerException e) {
      throw new IOException("Cannot write " + fileName + ": " + e.getMessage(), e);
    }
  }
}
