package com.sap.engine.services.ejb3.container;

import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.services.deploy.container.ContainerDeploymentInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Updates the EJBs of an application: the jars of the old version are dropped from the container's configuration
 * and the new ones deployed in their place.
 */
public class ApplicationUpdater implements Action {
  private final ContainerDeploymentInfo appContext;
  private final ApplicationDeployer deployer;

  public ApplicationUpdater(ContainerDeploymentInfo appContext, ContainerModule cModule, File[] files, Properties properties)
      throws ActionException {
    this.appContext = appContext;
    this.deployer = new ApplicationDeployer(files, appContext, properties, cModule, false);
  }

  public String getName() {
    return "Updating the EJBs of " + appContext.getApplicationName();
  }

  public List<String> perform() throws ActionException {
    try {
      if (appContext.getConfiguration().existsSubConfiguration(ContainerInterfaceImpl.JARS_DIR)) {
        appContext.getConfiguration().getSubConfiguration(ContainerInterfaceImpl.JARS_DIR).deleteConfiguration();
      }
    } catch (ConfigurationException e) {
      throw new ActionException("Cannot drop the old jars of " + appContext.getApplicationName(), e);
    }
    return deployer.perform();
  }

  @Override
  public List<String> commit() {
    return deployer.commit();
  }

  @Override
  public List<String> rollback() {
    return deployer.rollback();
  }

  public ApplicationDeployer getAppliactionDeployer() {
    return deployer;
  }

  public Map<String, String> getFilesMap() {
    return deployer.getFilesMap();
  }
}
