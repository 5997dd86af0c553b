package com.sap.engine.services.ejb3.model.impl;

/**
 * The model of an EJB module cannot be built as asked.
 */
public class ModelException extends Exception {
  private static final long serialVersionUID = 1L;

  public ModelException(String message) {
    super(message);
  }
}
