package com.sap.engine.services.ejb3.container;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes the EJBs of an application: its model and jars from the configuration (of the application, or of the
 * container's part of it), its jars from the work folder unless they are kept; on commit the container forgets
 * the model.
 */
public class ApplicationFullRemover implements Action {
  private final String applicationName;
  private final ConfigurationHandler handler;
  private final Configuration config;
  private final ContainerModule cModule;
  private final boolean keepWorkDirectory;

  public ApplicationFullRemover(String applicationName, ConfigurationHandler handler, Configuration config,
      ContainerModule cModule, boolean keepWorkDirectory) {
    this.applicationName = applicationName;
    this.handler = handler;
    this.config = config;
    this.cModule = cModule;
    this.keepWorkDirectory = keepWorkDirectory;
  }

  public String getName() {
    return "Removing the EJBs of " + applicationName;
  }

  public List<String> perform() throws ActionException {
    if (cModule.getEJBContainerImpl().getRunning().containsKey(applicationName)) {
      throw new ActionException("Application " + applicationName + " is running; stop it before removing it");
    }
    try {
      Configuration part = config.existsSubConfiguration(ContainerModule.CONTAINER_NAME)
          ? config.getSubConfiguration(ContainerModule.CONTAINER_NAME) : config;
      if (part.existsFile(PersistentApplicationDBLoader.MODEL_FILE)) {
        part.deleteFile(PersistentApplicationDBLoader.MODEL_FILE);
      }
      if (part.existsSubConfiguration(ContainerInterfaceImpl.JARS_DIR)) {
        part.getSubConfiguration(ContainerInterfaceImpl.JARS_DIR).deleteConfiguration();
      }
    } catch (ConfigurationException e) {
      throw new ActionException("Cannot remove the EJBs of " + applicationName + " from " + config.getPath()
          + (handler == null ? "" : " (handler " + handler + ")"), e);
    }
    if (!keepWorkDirectory) {
      ApplicationDeployer.deleteFolder(new File(cModule.getDeployCommunicator().getMyWorkDirectory(applicationName),
          ContainerInterfaceImpl.APPJARS_DIR));
    }
    return new ArrayList<String>();
  }

  @Override
  public List<String> commit() {
    cModule.getEJBContainerImpl().removePersistentApp(applicationName);
    return new ArrayList<String>();
  }
}
