package com.sap.engine.services.ejb3.svc;

/**
 * A reference to an engine component (service or interface) cannot be resolved now.
 */
public class UnsatisfiedReferenceException extends Exception {
  private static final long serialVersionUID = 1L;

  public UnsatisfiedReferenceException(String message) {
    super(message);
  }
}
