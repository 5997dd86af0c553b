package com.sap.engine.services.jmsconnector.container;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.services.deploy.container.ApplicationDeployInfo;
import com.sap.engine.services.deploy.container.ContainerDeploymentInfo;
import com.sap.engine.services.deploy.container.ContainerInfo;
import com.sap.engine.services.deploy.container.ContainerInterface;
import com.sap.engine.services.deploy.container.DeploymentException;
import com.sap.engine.services.jmsconnector.admin.descriptor.ApplicationDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.ExtendedDestinationDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.IResourceDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.LightXMLDescriptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The JMS connector container of the deploy service: deploys the JMS resources XML of an application (either
 * form, migrated to jms-resources.xml in the application's configuration JMSConnector), keeps the resources of
 * the started applications and applies the administration's runtime changes.
 */
public class JmsContainerImpl implements ContainerInterface {

  public static final String CONTAINER_NAME = "JMSConnector";
  static final String RESOURCES_FILE = "jms-resources.xml";

  final ApplicationServiceContext serviceContext;
  private final ContainerInfo containerInfo = new ContainerInfo();
  private final Map<String, ApplicationDescriptor> applications = new ConcurrentHashMap<>();
  private final Map<String, ApplicationDescriptor> runtimeChanges = new ConcurrentHashMap<>();

  public JmsContainerImpl(ApplicationServiceContext serviceContext) {
    this.serviceContext = serviceContext;
    containerInfo.setName(CONTAINER_NAME);
  }

  public ContainerInfo getContainerInfo() {
    return containerInfo;
  }

  /** The application name the XML gives, else the file name without extension. */
  public String getApplicationName(File standaloneFile) throws DeploymentException {
    String name;
    try {
      name = Parser.marshalJmsResource(migrate(standaloneFile)).getApplicationName();
    } catch (IOException e) {
      throw new DeploymentException(e.getMessage(), e);
    }
    return name != null ? name : standaloneFile.getName().replaceFirst("\\.[^.]*$", "");
  }

  /**
   * Stores the resources; warns of destinations whose connection factory neither the application nor a started
   * application defines.
   */
  public ApplicationDeployInfo deploy(File[] archives, ContainerDeploymentInfo info, Properties properties)
      throws DeploymentException {
    byte[] xml = migrate(archives);
    LightXMLDescriptor resources = resources(xml);
    ApplicationDeployInfo deployInfo = new ApplicationDeployInfo();
    List<String> names = new ArrayList<>();
    resources.getConnectionFactories().forEach(factory -> names.add(factory.getName()));
    for (ExtendedDestinationDescriptor destination : resources.getDestinations()) {
      names.add(destination.getName());
      if (!definesFactory(resources, destination.getConnectionFactory())
          && applications.values().stream().noneMatch(app -> definesFactory(app, destination.getConnectionFactory()))) {
        deployInfo.addWarnings("Destination " + destination.getName() + " uses connection factory "
            + destination.getConnectionFactory() + ", which no started application defines");
      }
    }
    try {
      Configuration configuration = info.getConfiguration();
      configuration.addFileAsStream(RESOURCES_FILE, new ByteArrayInputStream(xml), 1);
      configuration.modifyConfigEntry("ModificationFlag", ModificationFlagGenerator.createModificationFlag("deploy"), true);
    } catch (ConfigurationException e) {
      throw new DeploymentException("Cannot store the JMS resources of " + info.getApplicationName(), e);
    }
    deployInfo.setDeployedComponentNames(names.toArray(new String[0]));
    return deployInfo;
  }

  public void prepareStart(String applicationName, Configuration appConfig) throws DeploymentException {
    try {
      applications.put(applicationName,
          loadApplicationFromConfiguration(appConfig.getSubConfiguration(CONTAINER_NAME), applicationName));
    } catch (ConfigurationException | IOException e) {
      throw new DeploymentException("Cannot start the JMS resources of " + applicationName + ": " + e.getMessage(), e);
    }
  }

  public void commitStop(String applicationName) {
    applications.remove(applicationName);
  }

  public void remove(String applicationName) {
    applications.remove(applicationName);
    runtimeChanges.remove(applicationName);
  }

  /** A running application takes the changed resources. */
  public ApplicationDeployInfo commitRuntimeChanges(String applicationName) {
    ApplicationDescriptor changed = runtimeChanges.remove(applicationName);
    ApplicationDeployInfo info = new ApplicationDeployInfo();
    if (changed != null && applications.containsKey(applicationName)) {
      Merger.mergeOnStart(changed);
      applications.put(applicationName, changed);
      List<String> names = new ArrayList<>();
      changed.getConnectionFactories().forEach(factory -> names.add(factory.getName()));
      changed.getDestinations().forEach(destination -> names.add(destination.getName()));
      info.setDeployedComponentNames(names.toArray(new String[0]));
    }
    return info;
  }

  public void rollbackRuntimeChanges(String applicationName) {
    runtimeChanges.remove(applicationName);
  }

  /** The resources of a started application, or null. */
  public ApplicationDescriptor getApplicationDescriptor(String applicationName) {
    return applications.get(applicationName);
  }

  public ApplicationDescriptor loadApplicationFromConfiguration(Configuration configuration, String applicationName)
      throws ConfigurationException, IOException {
    return loadApplicationFromConfiguration(configuration, applicationName, true);
  }

  /** Reads the application's resources from its configuration JMSConnector, merging the changes if asked. */
  public ApplicationDescriptor loadApplicationFromConfiguration(Configuration configuration, String applicationName,
                                                                boolean merge) throws ConfigurationException, IOException {
    ApplicationDescriptor descriptor = new ApplicationDescriptor(applicationName);
    LightXMLDescriptor deployed = read(configuration, RESOURCES_FILE);
    descriptor.getConnectionFactories().addAll(deployed.getConnectionFactories());
    descriptor.getDestinations().addAll(deployed.getDestinations());
    descriptor.setAddedResources(read(configuration, "jms-resources_added.xml"));
    descriptor.setUpdatedResources(read(configuration, "jms-resources_updated.xml"));
    descriptor.setRemovedResources(read(configuration, "jms-resources_removed.xml"));
    if (configuration.existsConfigEntry("ModificationFlag")) {
      descriptor.getProperties().setProperty("ModificationFlag", (String) configuration.getConfigEntry("ModificationFlag"));
    }
    if (merge) {
      Merger.mergeOnStart(descriptor);
    }
    return descriptor;
  }

  /** The changed resources take effect when the deploy service commits the runtime changes. */
  public void addRuntimeChange(ApplicationDescriptor descriptor, String applicationName) {
    runtimeChanges.put(applicationName, descriptor);
  }

  private static boolean definesFactory(LightXMLDescriptor resources, String factory) {
    return resources.getConnectionFactories().stream().map(IResourceDescriptor::getName).anyMatch(n -> n.equals(factory));
  }

  private static LightXMLDescriptor read(Configuration configuration, String file) throws ConfigurationException, IOException {
    if (!configuration.existsFile(file)) {
      return null;
    }
    try (InputStream in = configuration.getFile(file)) {
      return Parser.convertToDescriptor(Parser.marshalJmsResource(in.readAllBytes()));
    }
  }

  private static LightXMLDescriptor resources(byte[] xml) throws DeploymentException {
    try {
      return Parser.convertToDescriptor(Parser.marshalJmsResource(xml));
    } catch (IOException e) {
      throw new DeploymentException(e.getMessage(), e);
    }
  }

  private static byte[] migrate(File... files) throws DeploymentException {
    try {
      return DeployMigrator.migrate(files, true).getXml();
    } catch (IOException e) {
      throw new DeploymentException("No JMS resources in " + Arrays.toString(files) + ": " + e.getMessage(), e);
    }
  }
}
