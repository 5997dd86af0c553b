package com.sap.engine.services.ejb3.facades.internal;

import com.sap.engine.services.deploy.container.DeployCommunicator;

import java.rmi.RemoteException;
import java.util.function.Supplier;

/**
 * The deploy service as the EJB service uses it, through the EJB container's communicator.
 */
public class DeployFacade {
  private static final String STARTED = "STARTED";
  private final Supplier<DeployCommunicator> communicator;

  /** @param communicator the container's communicator (there once the container is registered) */
  public DeployFacade(Supplier<DeployCommunicator> communicator) {
    this.communicator = communicator;
  }

  public String getMyWorkDirectory(String applicationName) {
    return communicator.get().getMyWorkDirectory(applicationName);
  }

  /** Starts the application and waits for it, unless it runs. */
  public void startApplication(String applicationName) throws RemoteException {
    if (!STARTED.equals(communicator.get().getStatus(applicationName))) {
      communicator.get().startApplicationAndWait(applicationName);
    }
  }
}
