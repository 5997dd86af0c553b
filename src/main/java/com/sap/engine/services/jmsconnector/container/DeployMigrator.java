package com.sap.engine.services.jmsconnector.container;

import com.sap.engine.lib.descriptors.jmsconnector.JmsResources;
import com.sap.engine.services.jmsconnector.admin.descriptor.ApplicationDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.ExtendedConnectionFactoryDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.ExtendedDestinationDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.LightXMLDescriptor;
import com.sap.engine.services.jmsconnector.deploy.ApplicationInfo;
import com.sap.engine.services.jmsconnector.deploy.ConnectionFactoryDescriptor;
import com.sap.engine.services.jmsconnector.deploy.DestinationDescriptor;
import com.sap.engine.services.jmsconnector.deploy.XMLParser;
import com.sap.engine.system.SystemEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Migrates JMS resources of release 6.40 (jms-factories and jms-destinations XML) to jms-resources XML, and
 * back to the 6.40 form of an application for the old administration.
 */
public final class DeployMigrator {

  private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)}");

  private DeployMigrator() {
  }

  public static final class MigrationResult {
    private final byte[] xml;

    MigrationResult(byte[] xml) {
      this.xml = xml;
    }

    /** All resources of the files as one jms-resources XML. */
    public byte[] getXml() {
      return xml;
    }
  }

  /**
   * Reads the files (of either form) into one jms-resources XML, named after the first application name found.
   * With substituteVariables, each ${name} is replaced by the engine's property of that name, where it has one.
   */
  public static MigrationResult migrate(File[] files, boolean substituteVariables) throws IOException {
    LightXMLDescriptor resources = new LightXMLDescriptor();
    String applicationName = null;
    for (File file : files) {
      String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
      String name = collect(XMLParser.read((substituteVariables ? substitute(xml) : xml).getBytes(StandardCharsets.UTF_8)), resources);
      applicationName = applicationName != null ? applicationName : name;
    }
    return new MigrationResult(Parser.convertToXML(applicationName, resources));
  }

  public static byte[] transform640FactoriesXml(byte[] xml) throws IOException {
    return transform(xml, XMLParser.Factories.class);
  }

  public static byte[] transform640DestinationsXml(byte[] xml) throws IOException {
    return transform(xml, XMLParser.Destinations.class);
  }

  /** The application in the 6.40 form; type -1 if it has factory properties, which that form cannot hold. */
  public static ApplicationInfo convertTo640ApplicationDescriptor(ApplicationDescriptor descriptor) {
    ApplicationInfo info = new ApplicationInfo();
    info.applicationName = descriptor.getApplicationName();
    info.properties.putAll(descriptor.getProperties());
    info.factoryDescriptors.addAll(descriptor.getConnectionFactories());
    info.destinationsDescriptors.addAll(descriptor.getDestinations());
    info.type = descriptor.getConnectionFactories().stream().anyMatch(f -> !f.getProperties().isEmpty()) ? -1 : 0;
    return info;
  }

  private static byte[] transform(byte[] xml, Class<?> form) throws IOException {
    Object read = XMLParser.read(xml);
    if (!form.isInstance(read)) {
      throw new IOException("Expected " + form.getSimpleName() + " XML, found " + read.getClass().getSimpleName());
    }
    LightXMLDescriptor resources = new LightXMLDescriptor();
    return Parser.convertToXML(collect(read, resources), resources);
  }

  /** Adds the resources of read XML to the descriptor; returns the application name it gives. */
  private static String collect(Object read, LightXMLDescriptor into) {
    if (read instanceof JmsResources) {
      LightXMLDescriptor resources = Parser.convertToDescriptor((JmsResources) read);
      into.getConnectionFactories().addAll(resources.getConnectionFactories());
      into.getDestinations().addAll(resources.getDestinations());
      return ((JmsResources) read).getApplicationName();
    } else if (read instanceof XMLParser.Factories) {
      for (ConnectionFactoryDescriptor f : ((XMLParser.Factories) read).factories) {
        into.getConnectionFactories().add(new ExtendedConnectionFactoryDescriptor(f.getName(), f.getType(),
            f.getClassName(), f.getContextFactory(), f.getProviderUrl(), f.getLookup()));
      }
      return ((XMLParser.Factories) read).applicationName;
    }
    for (DestinationDescriptor d : ((XMLParser.Destinations) read).destinations) {
      into.getDestinations().add(new ExtendedDestinationDescriptor(d.getName(), d.getConnectionFactory(), d.getUser(),
          d.getPassword(), d.getDescription()));
    }
    return ((XMLParser.Destinations) read).applicationName;
  }

  private static String substitute(String xml) {
    Matcher variable = VARIABLE.matcher(xml);
    StringBuilder substituted = new StringBuilder();
    while (variable.find()) {
      String value = SystemEnvironment.getProperty(variable.group(1));
      variable.appendReplacement(substituted, Matcher.quoteReplacement(value != null ? value : variable.group()));
    }
    return variable.appendTail(substituted).toString();
  }
}
