package com.sap.engine.services.ejb3.svc;

/**
 * No module of the EJB service provides the interface asked for.
 */
public class InterfaceNotProvidedException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public InterfaceNotProvidedException(String message) {
    super(message);
  }
}
