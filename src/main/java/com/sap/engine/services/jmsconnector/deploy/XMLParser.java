package com.sap.engine.services.jmsconnector.deploy;

import com.sap.engine.lib.descriptors.jmsconnector.JmsResources;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reads and writes the XML of JMS resources: the release 6.40 forms jms-factories and jms-destinations, and
 * jms-resources (JmsResources).
 */
public final class XMLParser {

  private static JAXBContext context;

  private XMLParser() {
  }

  /** The 6.40 factories XML of an application. */
  @XmlRootElement(name = "jms-factories")
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Factories {
    @XmlAttribute(name = "application-name")
    public String applicationName;
    @XmlElement(name = "factory")
    public List<ConnectionFactoryDescriptor> factories = new ArrayList<>();
  }

  /** The 6.40 destinations XML of an application. */
  @XmlRootElement(name = "jms-destinations")
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Destinations {
    @XmlAttribute(name = "application-name")
    public String applicationName;
    @XmlElement(name = "destination")
    public List<DestinationDescriptor> destinations = new ArrayList<>();
  }

  public static void generateFactoryXML(String applicationName, ArrayList<ConnectionFactoryDescriptor> factories,
                                        OutputStream out) throws IOException {
    Factories xml = new Factories();
    xml.applicationName = applicationName;
    xml.factories.addAll(factories);
    write(xml, out);
  }

  public static void generateFactoryXML(String applicationName, ArrayList<ConnectionFactoryDescriptor> factories,
                                        String fileName) throws IOException {
    try (OutputStream out = new FileOutputStream(fileName)) {
      generateFactoryXML(applicationName, factories, out);
    }
  }

  public static void generateDestinationXML(String applicationName, ArrayList<DestinationDescriptor> destinations,
                                            OutputStream out) throws IOException {
    Destinations xml = new Destinations();
    xml.applicationName = applicationName;
    xml.destinations.addAll(destinations);
    write(xml, out);
  }

  public static void generateDestinationXML(String applicationName, ArrayList<DestinationDescriptor> destinations,
                                            String fileName) throws IOException {
    try (OutputStream out = new FileOutputStream(fileName)) {
      generateDestinationXML(applicationName, destinations, out);
    }
  }

  /** Writes a {@link Factories}, {@link Destinations} or JmsResources as XML. */
  public static void write(Object descriptor, OutputStream out) throws IOException {
    try {
      Marshaller marshaller = context().createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      marshaller.marshal(descriptor, out);
    } catch (JAXBException e) {
      throw new IOException("Cannot write the JMS resources XML: " + e, e);
    }
  }

  /** Reads JMS resources XML of any of the forms: a {@link Factories}, {@link Destinations} or JmsResources. */
  public static Object read(byte[] xml) throws IOException {
    try {
      return context().createUnmarshaller().unmarshal(new ByteArrayInputStream(xml));
    } catch (JAXBException e) {
      throw new IOException("No JMS resources XML: " + (e.getLinkedException() != null ? e.getLinkedException() : e), e);
    }
  }

  private static synchronized JAXBContext context() throws JAXBException {
    if (context == null) {
      context = JAXBContext.newInstance(JmsResources.class, Factories.class, Destinations.class);
    }
    return context;
  }
}
