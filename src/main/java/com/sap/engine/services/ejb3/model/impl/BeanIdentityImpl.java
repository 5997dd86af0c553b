package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.BeanIdentity;

/**
 * Names a bean by application, module and bean name.
 */
public class BeanIdentityImpl implements BeanIdentity {
  private static final long serialVersionUID = 1L;

  private final String applicationName;
  private final String moduleName;
  private final String beanName;

  public BeanIdentityImpl(String applicationName, String moduleName, String beanName) {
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

  @Override
  public boolean equals(Object obj) {
    return obj instanceof BeanIdentityImpl && toString().equals(obj.toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  @Override
  public String toString() {
    return applicationName + "/" + moduleName + "/" + beanName;
  }
}
