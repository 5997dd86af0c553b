package com.sap.engine.services.ejb3.runtime.impl.refmatcher;

/**
 * A reference to a bean cannot be resolved to a client view.
 */
public class EJBResolvingException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public EJBResolvingException(String message) {
    super(message);
  }

  public EJBResolvingException(String message, Throwable cause) {
    super(message, cause);
  }
}
