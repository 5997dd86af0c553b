package com.sap.engine.services.ejb3.runtime;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * The outcome of a remote call: its value, or what it threw, with the bean's application.
 */
public class RemoteResult implements Serializable {
  private static final long serialVersionUID = 1L;
  private final Object value;
  private final RemoteException exception;
  private final String applicationName;

  public RemoteResult(Object value, RemoteException exception, String applicationName) {
    this.value = value;
    this.exception = exception;
    this.applicationName = applicationName;
  }

  /** The value; throws what the call threw (its cause is the bean's exception). */
  public Object get() throws RemoteException {
    if (exception != null) {
      throw exception;
    }
    return value;
  }

  @Override
  public String toString() {
    return "RemoteResult of " + applicationName + ": " + (exception != null ? exception.getCause() : value);
  }
}
