package com.sap.engine.services.ejb3.container;

import com.sap.engine.services.ejb3.runtime.impl.DefaultContainerRepository;
import com.sap.engine.services.ejb3.runtime.impl.DefaultEnterpriseBeanContainer;
import com.sap.engine.services.ejb3.svc.ServiceFrame;

import com.sap.tc.logging.Severity;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stops the EJBs of an application: its bean containers leave the repository and stop (their client views take
 * no more calls), its class loader closes.
 */
public class ApplicationStopper implements Action {
  private final String applicationName;
  private final EJBContainer ejbContainer;

  public ApplicationStopper(String applicationName) {
    this.applicationName = applicationName;
    this.ejbContainer = ServiceFrame.getService().getProvidedInterface(EJBContainer.class);
  }

  public String getName() {
    return "Stopping the EJBs of " + applicationName;
  }

  public List<String> perform() {
    LoadedApplication running = ejbContainer.getRunning().remove(applicationName);
    if (running != null) {
      for (DefaultEnterpriseBeanContainer container : running.containers) {
        DefaultContainerRepository.unregister(container);
        container.stop();
      }
      ejbContainer.getModule().getFRMWFacade().unregisterApplicationLoader(applicationName);
      ejbContainer.getModule().getAdministration().remove(running.persistentApplication);
      try {
        running.loader.close();
      } catch (IOException e) {
        ContainerModule.location.traceThrowableT(Severity.INFO, "Cannot close the class loader of " + applicationName, e);
      }
    }
    return new ArrayList<String>();
  }
}
