package com.sap.engine.services.ejb3.container;

import com.sap.engine.services.deploy.container.op.start.ContainerStartInfo;
import com.sap.engine.services.ejb3.model.Bean;
import com.sap.engine.services.ejb3.model.BeanType;
import com.sap.engine.services.ejb3.model.impl.ModuleImpl;
import com.sap.engine.services.ejb3.model.persistent.PersistentApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks a deployed application at its initial start: each bean class loads (a message-driven bean with its
 * listener interface); an application with message-driven beans has a hard reference to the transaction manager.
 */
public class ApplicationPostDeployer implements Action {
  private final LoadedApplication application;
  private final ContainerStartInfo startInfo;
  private final Map<String, String> hardRefs = new HashMap<String, String>();

  ApplicationPostDeployer(LoadedApplication application, ContainerStartInfo startInfo, ContainerModule cModule) throws ActionException {
    if (application == null) {
      throw new ActionException("Application " + startInfo.getApplicationName() + " is not loaded");
    }
    this.application = application;
    this.startInfo = startInfo;
  }

  public String getName() {
    return "Initial start of the EJBs of " + startInfo.getApplicationName();
  }

  public List<String> perform() throws ActionException {
    for (ModuleImpl module : application.modules) {
      for (Bean bean : module.getBeans()) {
        try {
          Class<?> type = application.loader.loadClass(bean.getBeanClass());
          if (bean.getBeanType() == BeanType.msg) {
            EJB3ModuleDetector.getMessageListenerInterface(type);
            hardRefs.put("transactionext", "interface");
          }
        } catch (ClassNotFoundException e) {
          throw new ActionException("Bean class " + bean.getBeanClass() + " is missing", e);
        }
      }
    }
    return new ArrayList<String>();
  }

  @Override
  public List<String> rollback() {
    hardRefs.clear();
    return new ArrayList<String>();
  }

  File[] getLoaderResources() {
    return application.jars;
  }

  PersistentApplication getPersistentApplication() {
    return application.persistentApplication;
  }

  /** The engine components the application cannot run without (name to kind). */
  Map<String, String> getHardRefs() {
    return hardRefs;
  }
}
