package com.sap.engine.services.connector;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.interfaces.transaction.RMRepository;

/**
 * The connector service: it takes the transaction manager's repository of resource managers
 * (interface "transactionext"), where connection factories and inbound resource adapters register for
 * transaction recovery.
 */
public class ConnectorServiceFrame implements ApplicationServiceFrame {
  public static final String TRANSACTION_INTERFACE = "transactionext";

  private static volatile RMRepository rmRepository;

  public void start(ApplicationServiceContext serviceContext) {
    Object transactionManager = serviceContext.getContainerContext().getObjectRegistry().getProvidedInterface(TRANSACTION_INTERFACE);
    rmRepository = transactionManager instanceof RMRepository ? (RMRepository) transactionManager : null;
  }

  public void stop() {
    rmRepository = null;
  }

  /** The repository of resource managers, or null while the transaction manager is not there. */
  public static RMRepository getRMRepository() {
    return rmRepository;
  }
}
