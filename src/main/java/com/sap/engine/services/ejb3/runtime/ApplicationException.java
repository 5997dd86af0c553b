package com.sap.engine.services.ejb3.runtime;

/**
 * Carries an application exception of a bean (its cause) through the container, with whether it rolls the
 * transaction back.
 */
public class ApplicationException extends Exception {
  private static final long serialVersionUID = 1L;
  private final boolean rollback;

  public ApplicationException(String message, Throwable cause, boolean rollback) {
    super(message, cause);
    this.rollback = rollback;
  }

  public boolean requiresRollback() {
    return rollback;
  }
}
