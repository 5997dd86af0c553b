package com.sap.engine.services.jmsconnector.container;

import com.sap.engine.lib.descriptors.jmsconnector.JmsResources;
import com.sap.engine.services.jmsconnector.admin.descriptor.ExtendedConnectionFactoryDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.ExtendedDestinationDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.LightXMLDescriptor;
import com.sap.engine.services.jmsconnector.deploy.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Converts between jms-resources XML, its binding JmsResources and the descriptors of the container.
 */
public final class Parser {

  private Parser() {
  }

  public static JmsResources marshalJmsResource(byte[] xml) throws IOException {
    Object read = XMLParser.read(xml);
    if (!(read instanceof JmsResources)) {
      throw new IOException("Expected jms-resources XML, found " + read.getClass().getSimpleName());
    }
    return (JmsResources) read;
  }

  public static LightXMLDescriptor convertToDescriptor(JmsResources resources) {
    LightXMLDescriptor descriptor = new LightXMLDescriptor();
    for (JmsResources.ConnectionFactory factory : resources.getConnectionFactory()) {
      ExtendedConnectionFactoryDescriptor converted = new ExtendedConnectionFactoryDescriptor(factory.getName(),
          factory.getType(), factory.getFactoryClass(), factory.getContextFactory(), factory.getProviderUrl(),
          factory.getLookupName());
      for (JmsResources.Property property : factory.getProperty()) {
        converted.getProperties().setProperty(property.getName(), property.getValue());
      }
      descriptor.getConnectionFactories().add(converted);
    }
    for (JmsResources.Destination destination : resources.getDestination()) {
      descriptor.getDestinations().add(new ExtendedDestinationDescriptor(destination.getName(),
          destination.getConnectionFactory(), destination.getUser(), destination.getPassword(), destination.getDescription()));
    }
    return descriptor;
  }

  public static byte[] convertToXML(LightXMLDescriptor descriptor) throws IOException {
    return convertToXML(null, descriptor);
  }

  public static byte[] convertToXML(String applicationName, LightXMLDescriptor descriptor) throws IOException {
    JmsResources resources = new JmsResources();
    resources.setApplicationName(applicationName);
    for (ExtendedConnectionFactoryDescriptor factory : descriptor.getConnectionFactories()) {
      JmsResources.ConnectionFactory converted = new JmsResources.ConnectionFactory();
      converted.setName(factory.getName());
      converted.setType(factory.getType());
      converted.setFactoryClass(factory.getClassName());
      converted.setContextFactory(factory.getContextFactory());
      converted.setProviderUrl(factory.getProviderUrl());
      converted.setLookupName(factory.getLookup());
      for (String name : factory.getProperties().stringPropertyNames()) {
        JmsResources.Property property = new JmsResources.Property();
        property.setName(name);
        property.setValue(factory.getProperties().getProperty(name));
        converted.getProperty().add(property);
      }
      resources.getConnectionFactory().add(converted);
    }
    for (ExtendedDestinationDescriptor destination : descriptor.getDestinations()) {
      JmsResources.Destination converted = new JmsResources.Destination();
      converted.setName(destination.getName());
      converted.setConnectionFactory(destination.getConnectionFactory());
      converted.setUser(destination.getUser());
      converted.setPassword(destination.getPassword());
      converted.setDescription(destination.getDescription());
      resources.getDestination().add(converted);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XMLParser.write(resources, out);
    return out.toByteArray();
  }
}
