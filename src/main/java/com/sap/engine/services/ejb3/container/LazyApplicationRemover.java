package com.sap.engine.services.ejb3.container;

import com.sap.engine.services.ejb3.svc.ServiceFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the container's cached model of an application (it is read from the configuration again when needed).
 */
public class LazyApplicationRemover implements Action {
  private final String applicationName;

  public LazyApplicationRemover(String applicationName) {
    this.applicationName = applicationName;
  }

  public String getName() {
    return "Dropping the cached EJB model of " + applicationName;
  }

  public List<String> perform() {
    return new ArrayList<String>();
  }

  @Override
  public List<String> commit() {
    ServiceFrame.getService().getProvidedInterface(EJBContainer.class).removePersistentApp(applicationName);
    return new ArrayList<String>();
  }
}
