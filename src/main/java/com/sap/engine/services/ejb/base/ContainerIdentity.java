package com.sap.engine.services.ejb.base;

import java.io.Serializable;

/**
 * Names the container of an EJB 2.x bean: its application and bean name.
 */
public class ContainerIdentity implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String appName;
  private final String beanName;

  public ContainerIdentity(String appName, String beanName) {
    this.appName = appName;
    this.beanName = beanName;
  }

  public String getAppName() {
    return appName;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ContainerIdentity && appName.equals(((ContainerIdentity) obj).appName)
        && beanName.equals(((ContainerIdentity) obj).beanName);
  }

  @Override
  public int hashCode() {
    return appName.hashCode() * 31 + beanName.hashCode();
  }

  @Override
  public String toString() {
    return appName + "/" + beanName;
  }
}
