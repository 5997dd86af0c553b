package com.sap.engine.services.ejb3.runtime;

import java.io.Serializable;

/**
 * A remote call of a client view method, naming the method by its id in the view's MethodsTable.
 */
public class RemoteMethodEx implements Serializable {
  private static final long serialVersionUID = 1L;
  private final String methodId;
  private final Object[] args;

  public RemoteMethodEx(String methodId, Object[] args) {
    this.methodId = methodId;
    this.args = args;
  }

  public String getMethodId() {
    return methodId;
  }

  public Object[] getArgs() {
    return args;
  }
}
