package com.sap.engine.services.ejb.base;

/**
 * The container itself failed to run an invocation (not the bean).
 */
public class ServerException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public ServerException(String message, Throwable cause) {
    super(message, cause);
  }
}
