package com.sap.engine.services.connector.exceptions;

import com.sap.engine.services.connector.ConnectorResourceAccessor;

import javax.resource.ResourceException;

/**
 * A failure of the connector service, with its text from the service's resource bundle.
 */
public class BaseResourceException extends ResourceException {
  private static final long serialVersionUID = 1L;

  public BaseResourceException(String key, Object... args) {
    super(ConnectorResourceAccessor.getMessage(key, args), key);
  }

  public BaseResourceException(String key, String arg, Throwable cause) {
    this(key, arg);
    initCause(cause);
  }
}
