package com.sap.engine.services.ejb3.container.appdownload;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.services.ejb3.container.Action;
import com.sap.engine.services.ejb3.container.ActionException;
import com.sap.engine.services.ejb3.container.ContainerInterfaceImpl;
import com.sap.engine.services.ejb3.container.ContainerModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes an application's EJB jars from its configuration (EJBContainer/jars) into the work folder
 * (applicationjars), where its class loader reads them.
 */
public class ApplicationDownloader implements Action {
  private final String applicationName;
  private final Configuration appConfig;
  private final String workDirectory;

  public ApplicationDownloader(String applicationName, Configuration appConfig, String workDirectory) {
    this.applicationName = applicationName;
    this.appConfig = appConfig;
    this.workDirectory = workDirectory;
  }

  public String getName() {
    return "Downloading the EJB jars of " + applicationName;
  }

  public List<String> perform() throws ActionException {
    File folder = new File(workDirectory, ContainerInterfaceImpl.APPJARS_DIR);
    folder.mkdirs();
    try {
      Configuration jars = appConfig.getSubConfiguration(ContainerModule.CONTAINER_NAME + "/" + ContainerInterfaceImpl.JARS_DIR);
      for (Map.Entry<String, InputStream> jar : jars.getAllFileEntries().entrySet()) {
        try (InputStream in = jar.getValue()) {
          Files.copy(in, new File(folder, jar.getKey()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    } catch (ConfigurationException | IOException e) {
      throw new ActionException("Cannot download the EJB jars of " + applicationName + " to " + folder, e);
    }
    return new ArrayList<String>();
  }
}
