package com.sap.engine.services.ejb3.container;

import com.sap.engine.services.deploy.container.ContainerInfo;

import java.util.List;

/**
 * The EJB container's description, with the applications it does not start lazily (they have message-driven
 * beans and start with the server).
 */
class ContainerInfoExt extends ContainerInfo {
  private final List<String> notLazyStartingApps;

  ContainerInfoExt(List<String> notLazyStartingApps) {
    this.notLazyStartingApps = notLazyStartingApps;
  }

  @Override
  public String toString() {
    return super.toString() + ", not lazily started: " + notLazyStartingApps;
  }
}
