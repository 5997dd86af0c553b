package com.sap.engine.services.ejb;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.thread.ThreadSystem;

/**
 * What the EJB service uses of the engine, taken from its service context when it starts.
 */
public final class Environment {
  private static volatile Environment environment;

  private final ApplicationServiceContext serviceContext;

  private Environment(ApplicationServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }

  public static void init(ApplicationServiceContext serviceContext) {
    environment = serviceContext == null ? null : new Environment(serviceContext);
  }

  public static Environment getEnvironment() {
    if (environment == null) {
      throw new IllegalStateException("The EJB service is not started");
    }
    return environment;
  }

  public ThreadSystem getThreadSystem() {
    return serviceContext.getCoreContext().getThreadSystem();
  }

  public ConfigurationHandlerFactory getConfigurationFactory() {
    return serviceContext.getCoreContext().getConfigurationHandlerFactory();
  }
}
