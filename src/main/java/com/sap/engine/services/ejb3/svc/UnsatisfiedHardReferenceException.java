package com.sap.engine.services.ejb3.svc;

/**
 * A hard reference to an engine component (one the EJB service cannot work without) cannot be resolved now.
 */
public class UnsatisfiedHardReferenceException extends UnsatisfiedReferenceException {
  private static final long serialVersionUID = 1L;

  public UnsatisfiedHardReferenceException(String message) {
    super(message);
  }
}
