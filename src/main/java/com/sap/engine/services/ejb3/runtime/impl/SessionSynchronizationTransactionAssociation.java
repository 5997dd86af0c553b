package com.sap.engine.services.ejb3.runtime.impl;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionSynchronization;
import javax.transaction.Status;

/**
 * The transaction association of a stateful bean that implements SessionSynchronization: the bean hears of the
 * transaction's completion, unless it is being removed.
 */
public class SessionSynchronizationTransactionAssociation extends StatefulTransactionAssociation {
  private static final long serialVersionUID = 1L;
  private boolean callSessionSynchronizationMethods = true;

  SessionSynchronizationTransactionAssociation(StatefulBeanContext bean) {
    super(bean);
  }

  public void setCallSessionSynchronizationMethods(boolean call) {
    callSessionSynchronizationMethods = call;
  }

  @Override
  public void beforeCompletion() {
    if (callSessionSynchronizationMethods) {
      try {
        ((SessionSynchronization) getBean().getInstance()).beforeCompletion();
      } catch (RemoteException | RuntimeException e) {
        handleThrowable(e);
      }
    }
  }

  @Override
  public void afterCompletion(int status) {
    try {
      if (callSessionSynchronizationMethods) {
        try {
          ((SessionSynchronization) getBean().getInstance()).afterCompletion(status == Status.STATUS_COMMITTED);
        } catch (RemoteException e) {
          throw new EJBException(e);
        }
      }
    } finally {
      super.afterCompletion(status);
    }
  }
}
