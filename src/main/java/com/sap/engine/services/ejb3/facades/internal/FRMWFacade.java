package com.sap.engine.services.ejb3.facades.internal;

import com.sap.engine.services.ejb3.svc.StartupContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine framework as the EJB service uses it: the interfaces of other engine components, and the class
 * loaders of the running applications.
 */
public class FRMWFacade {
  private final StartupContext context;
  private final Map<String, ClassLoader> loaders = new ConcurrentHashMap<String, ClassLoader>();

  public FRMWFacade(StartupContext context) {
    this.context = context;
  }

  public Object getRuntimeComponent_ProvidedInterface(String name) {
    return context.getProvidedInterface(name);
  }

  public Object getRuntimeComponent_ServiceInterface(String name) {
    return context.getServiceInterface(name);
  }

  public void registerApplicationLoader(String applicationName, ClassLoader loader) {
    loaders.put(applicationName, loader);
  }

  public void unregisterApplicationLoader(String applicationName) {
    loaders.remove(applicationName);
  }

  public ClassLoader getClassLoader(String applicationName) {
    return loaders.get(applicationName);
  }

  /** The application whose class loader it is, or null. */
  public String getApplicationName(ClassLoader loader) {
    for (Map.Entry<String, ClassLoader> entry : loaders.entrySet()) {
      if (entry.getValue() == loader) {
        return entry.getKey();
      }
    }
    return null;
  }

  public boolean isApplicationLoader(ClassLoader loader) {
    return getApplicationName(loader) != null;
  }
}
