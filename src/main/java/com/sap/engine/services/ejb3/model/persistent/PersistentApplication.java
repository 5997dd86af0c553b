package com.sap.engine.services.ejb3.model.persistent;

import com.sap.engine.services.ejb3.model.BeanType;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * The EJB part of a deployed application as the container stores it in the application's configuration.
 */
public class PersistentApplication implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String applicationName;
  private final List<PersistentModule> modules;

  public PersistentApplication(String applicationName, List<PersistentModule> modules) {
    this.applicationName = applicationName;
    this.modules = modules;
  }

  public String getApplicationName() {
    return applicationName;
  }

  public Collection<PersistentModule> getModules() {
    return modules;
  }

  /** Whether a bean of the application is message-driven (the application then starts with the server). */
  public boolean containsMDB() {
    for (PersistentModule module : modules) {
      for (PersistentBean bean : module.getBeans()) {
        if (bean.getBeanType() == BeanType.msg) {
          return true;
        }
      }
    }
    return false;
  }
}
