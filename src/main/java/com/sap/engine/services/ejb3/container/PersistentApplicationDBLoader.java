package com.sap.engine.services.ejb3.container;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.services.ejb.Environment;
import com.sap.engine.services.ejb3.model.persistent.PersistentApplication;
import com.sap.engine.services.ejb3.svc.ServiceFrame;

import com.sap.tc.logging.Severity;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads an application's stored EJB model from its configuration into the container (as deployed on another node,
 * or after a restart). The model is the file entry ejb-model of the container's configuration.
 */
public class PersistentApplicationDBLoader implements Action {
  static final String MODEL_FILE = "ejb-model";

  private final String applicationName;
  private PersistentApplication loaded;

  public PersistentApplicationDBLoader(String applicationName) {
    this.applicationName = applicationName;
  }

  public String getName() {
    return "Loading the EJB model of " + applicationName;
  }

  public List<String> perform() throws ActionException {
    loaded = load(applicationName);
    if (loaded == null) {
      throw new ActionException("Application " + applicationName + " has no EJB model in its configuration");
    }
    return new ArrayList<String>();
  }

  @Override
  public List<String> commit() {
    ServiceFrame.getService().getProvidedInterface(EJBContainer.class).putPersistentApp(loaded);
    return new ArrayList<String>();
  }

  /** The application's model as stored, or null. */
  static PersistentApplication load(String applicationName) {
    ConfigurationHandler handler = Environment.getEnvironment().getConfigurationFactory().getConfigurationHandler();
    try {
      return read(handler.openConfiguration("apps/" + applicationName, ConfigurationHandler.READ_ACCESS));
    } catch (ConfigurationException e) {
      return null;
    } finally {
      try {
        handler.closeAllConfigurations();
      } catch (ConfigurationException e) {
        ContainerModule.location.traceThrowableT(Severity.ERROR, "Cannot close the configurations of " + applicationName, e);
      }
    }
  }

  /** The model stored in the configuration (of the application, or of its EJB container part), or null. */
  public static PersistentApplication read(Configuration config) {
    try {
      if (config.existsSubConfiguration(ContainerModule.CONTAINER_NAME)) {
        config = config.getSubConfiguration(ContainerModule.CONTAINER_NAME);
      }
      if (!config.existsFile(MODEL_FILE)) {
        return null;
      }
      try (InputStream in = config.getFile(MODEL_FILE); ObjectInputStream objects = new ObjectInputStream(in)) {
        return (PersistentApplication) objects.readObject();
      }
    } catch (ConfigurationException | IOException | ClassNotFoundException e) {
      ContainerModule.location.traceThrowableT(Severity.ERROR, "Cannot read the EJB model in " + config.getPath(), e);
      return null;
    }
  }
}
