package com.sap.engine.services.ejb3.model;

/**
 * A business method, optionally limited to one client view interface.
 */
public interface BusinessMethod extends BeanMethod {
  boolean hasMethodInterface();

  InterfaceType getMethodInterface() throws MissingOptionalDataException;
}
