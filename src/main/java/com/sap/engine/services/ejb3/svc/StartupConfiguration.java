package com.sap.engine.services.ejb3.svc;

/**
 * The configuration a service frame starts with: the classes of its service modules, in start order.
 */
public class StartupConfiguration {
  private final String[] serviceModules;

  public StartupConfiguration(String... serviceModules) {
    this.serviceModules = serviceModules;
  }

  public String[] getServiceModules() {
    return serviceModules.clone();
  }
}
