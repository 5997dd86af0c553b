package com.sap.engine.services.ejb3.svc;

import com.sap.engine.frame.ApplicationServiceContext;

import java.util.List;

/**
 * The startup context of the EJB service in the engine: its service context, and the applications that are not
 * to be started lazily (they have message-driven beans).
 */
public class ServiceStartupContext implements StartupContext {
  private final ApplicationServiceContext serviceContext;
  private List<String> notLazyStartingApps;

  public ServiceStartupContext(ApplicationServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }

  public ApplicationServiceContext getServiceContext() {
    return serviceContext;
  }

  public Object getServiceInterface(String serviceName) {
    return serviceContext.getContainerContext().getObjectRegistry().getServiceInterface(serviceName);
  }

  public Object getProvidedInterface(String interfaceName) {
    return serviceContext.getContainerContext().getObjectRegistry().getProvidedInterface(interfaceName);
  }

  public void setNotLazyStartingApps(List<String> notLazyStartingApps) {
    this.notLazyStartingApps = notLazyStartingApps;
  }
}
