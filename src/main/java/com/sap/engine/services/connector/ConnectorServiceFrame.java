package com.sap.engine.services.connector;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.interfaces.transaction.RMRepository;

import javax.transaction.TransactionManager;

/**
 * The connector service: it takes the transaction manager's repository of resource managers
 * (interface "transactionext"), where connection factories and inbound resource adapters register for
 * transaction recovery, and whose transactions connections of XA connection factories are enlisted in.
 */
public class ConnectorServiceFrame implements ApplicationServiceFrame {
  public static final String TRANSACTION_INTERFACE = "transactionext";

  private static volatile RMRepository rmRepository;
  private static volatile TransactionManager transactionManager;

  public void start(ApplicationServiceContext serviceContext) {
    Object transactionManager = serviceContext.getContainerContext().getObjectRegistry().getProvidedInterface(TRANSACTION_INTERFACE);
    rmRepository = transactionManager instanceof RMRepository ? (RMRepository) transactionManager : null;
    ConnectorServiceFrame.transactionManager = transactionManager instanceof TransactionManager ? (TransactionManager) transactionManager : null;
  }

  public void stop() {
    rmRepository = null;
    transactionManager = null;
  }

  /** The repository of resource managers, or null while the transaction manager is not there. */
  public static RMRepository getRMRepository() {
    return rmRepository;
  }

  /** The transaction manager, or null while it is not there. */
  public static TransactionManager getTransactionManager() {
    return transactionManager;
  }
}
