package com.sap.engine.services.ejb3.model.persistent;

import java.io.Serializable;

/**
 * Names a deployed bean in the container's stored model.
 */
public class PersistentBeanIdentity implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String applicationName;
  private final String moduleName;
  private final String beanName;

  public PersistentBeanIdentity(String applicationName, String moduleName, String beanName) {
    this.applicationName = applicationName;
    this.moduleName = moduleName;
    this.beanName = beanName;
  }

  public String getApplicationName() {
    return applicationName;
  }

  public String getModuleName() {
    return moduleName;
  }

  public String getBeanName() {
    return beanName;
  }
}
