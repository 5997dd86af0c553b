package com.sap.engine.services.connector.exceptions;

import com.sap.engine.services.connector.ConnectorResourceAccessor;

import javax.naming.NamingException;

/**
 * A naming failure of the connector service, with its text from the service's resource bundle.
 */
public class BaseNamingException extends NamingException {
  private static final long serialVersionUID = 1L;

  public BaseNamingException(String key, Object[] args) {
    super(ConnectorResourceAccessor.getMessage(key, args));
  }
}
