package com.sap.engine.services.ejb3.container;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.services.deploy.container.ContainerDeploymentInfo;
import com.sap.engine.services.ejb3.model.persistent.PersistentApplication;
import com.sap.engine.services.ejb3.model.persistent.PersistentBean;
import com.sap.engine.services.ejb3.model.persistent.PersistentBeanIdentity;
import com.sap.engine.services.ejb3.model.persistent.PersistentModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Deploys the EJB jars of an application: finds their beans, stores the model (ejb-model) and the jars (jars/) in
 * the container's configuration of the application and copies the jars to the work folder the application's
 * class loader reads; on commit the container knows the new model.
 */
public class ApplicationDeployer implements Action {
  private final File[] files;
  private final ContainerDeploymentInfo appContext;
  private final Properties properties;
  private final ContainerModule cModule;
  private final boolean keepOldJars;
  private final List<File> loaderResources = new ArrayList<File>();
  private final Map<String, String> filesMap = new HashMap<String, String>();
  private PersistentApplication built;

  public ApplicationDeployer(File[] files, ContainerDeploymentInfo appContext, Properties properties, ContainerModule cModule,
      boolean keepOldJars) throws ActionException {
    for (File file : files) {
      if (!file.isFile()) {
        throw new ActionException("No EJB jar " + file);
      }
    }
    this.files = files;
    this.appContext = appContext;
    this.properties = properties;
    this.cModule = cModule;
    this.keepOldJars = keepOldJars;
  }

  public String getName() {
    return "Deploying the EJBs of " + appContext.getApplicationName() + " (properties " + properties + ")";
  }

  public List<String> perform() throws ActionException {
    String application = appContext.getApplicationName();
    List<PersistentModule> modules = new ArrayList<PersistentModule>();
    File jarsFolder = new File(cModule.getDeployCommunicator().getMyWorkDirectory(application), ContainerInterfaceImpl.APPJARS_DIR);
    try {
      if (!keepOldJars) {
        deleteFolder(jarsFolder);
      }
      jarsFolder.mkdirs();
      Configuration jars = appContext.getConfiguration().existsSubConfiguration(ContainerInterfaceImpl.JARS_DIR)
          ? appContext.getConfiguration().getSubConfiguration(ContainerInterfaceImpl.JARS_DIR)
          : appContext.getConfiguration().createSubConfiguration(ContainerInterfaceImpl.JARS_DIR);
      for (File file : files) {
        File copy = new File(jarsFolder, file.getName());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        loaderResources.add(copy);
        filesMap.put(file.getName(), copy.getAbsolutePath());
        store(jars, file.getName(), Files.readAllBytes(file.toPath()));
        modules.add(new PersistentModule(file.getName(), beans(application, copy)));
      }
      built = new PersistentApplication(application, modules);
      ByteArrayOutputStream model = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(model)) {
        out.writeObject(built);
      }
      store(appContext.getConfiguration(), PersistentApplicationDBLoader.MODEL_FILE, model.toByteArray());
    } catch (IOException | ConfigurationException e) {
      throw new ActionException("Cannot deploy the EJBs of " + application + ": " + e.getMessage(), e);
    }
    List<String> warnings = new ArrayList<String>();
    if (getDeployedBeans() == 0) {
      warnings.add("No enterprise beans found in the jars of " + application);
    }
    return warnings;
  }

  private static List<PersistentBean> beans(String application, File jar) throws IOException {
    List<PersistentBean> beans = new ArrayList<PersistentBean>();
    try (URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, ContainerModule.class.getClassLoader())) {
      for (Class<?> type : EJB3ModuleDetector.getBeanClasses(jar, loader)) {
        beans.add(new PersistentBean(new PersistentBeanIdentity(application, jar.getName(), EJB3ModuleDetector.getBeanName(type)),
            EJB3ModuleDetector.getBeanType(type), type.getName()));
      }
    }
    return beans;
  }

  private int getDeployedBeans() {
    int count = 0;
    for (PersistentModule module : built.getModules()) {
      count += module.getBeans().size();
    }
    return count;
  }

  static void store(Configuration config, String name, byte[] data) throws ConfigurationException {
    if (config.existsFile(name)) {
      config.updateFileAsStream(name, new ByteArrayInputStream(data), 0);
    } else {
      config.addFileAsStream(name, new ByteArrayInputStream(data), 0);
    }
  }

  static void deleteFolder(File folder) {
    File[] children = folder.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteFolder(child);
      }
    }
    folder.delete();
  }

  @Override
  public List<String> commit() {
    cModule.getEJBContainerImpl().putPersistentApp(built);
    return new ArrayList<String>();
  }

  @Override
  public List<String> rollback() {
    for (File copy : loaderResources) {
      copy.delete();
    }
    return new ArrayList<String>();
  }

  public File[] getLoaderResources() {
    return loaderResources.toArray(new File[0]);
  }

  public Map<String, String> getFilesMap() {
    return filesMap;
  }

  public PersistentApplication getBuiltPersistentApplication() {
    return built;
  }

  public PersistentApplication getBuildApplication() {
    return built;
  }
}
