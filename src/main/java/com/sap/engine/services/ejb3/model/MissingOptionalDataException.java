package com.sap.engine.services.ejb3.model;

/**
 * Optional data of a model element was asked for but is not there.
 */
public class MissingOptionalDataException extends Exception {
  private static final long serialVersionUID = 1L;

  public MissingOptionalDataException(String message) {
    super(message);
  }
}
