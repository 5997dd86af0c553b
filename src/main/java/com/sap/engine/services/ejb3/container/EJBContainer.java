package com.sap.engine.services.ejb3.container;

import com.sap.engine.services.ejb3.model.persistent.PersistentApplication;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The EJB container as the service's modules see it: the models of the deployed applications (read from their
 * configuration when first needed) and the applications running.
 */
public class EJBContainer {
  private final ContainerModule module;
  private final Map<String, PersistentApplication> applications = new ConcurrentHashMap<String, PersistentApplication>();
  private final Map<String, LoadedApplication> running = new ConcurrentHashMap<String, LoadedApplication>();

  EJBContainer(ContainerModule module) {
    this.module = module;
  }

  /** The application's EJB model, or null if it has no EJB part. */
  public PersistentApplication getPersistentApp(String applicationName) {
    PersistentApplication application = applications.get(applicationName);
    if (application == null) {
      application = PersistentApplicationDBLoader.load(applicationName);
      if (application != null) {
        applications.put(applicationName, application);
      }
    }
    return application;
  }

  void putPersistentApp(PersistentApplication application) {
    applications.put(application.getApplicationName(), application);
  }

  void removePersistentApp(String applicationName) {
    applications.remove(applicationName);
  }

  ContainerModule getModule() {
    return module;
  }

  Map<String, LoadedApplication> getRunning() {
    return running;
  }

  /** Registers the container with the deploy service (which starts its part of the running applications). */
  public void connect() throws RemoteException {
    module.register();
  }

  /** Unregisters the container and stops its applications. */
  public void disconnect() {
    module.unregister();
  }
}
