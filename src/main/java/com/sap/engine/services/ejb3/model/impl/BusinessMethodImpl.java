package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.BusinessMethod;
import com.sap.engine.services.ejb3.model.InterfaceType;
import com.sap.engine.services.ejb3.model.MissingOptionalDataException;

import java.util.List;

/**
 * A bean method as a descriptor names it.
 */
public class BusinessMethodImpl implements BusinessMethod {
  private final String methodName;
  private final List<String> methodParams;
  private final InterfaceType methodInterface;

  /**
   * @param methodParams    the parameter type names, or null for all methods of the name
   * @param methodInterface the client view interface, or null for all
   */
  public BusinessMethodImpl(String methodName, List<String> methodParams, InterfaceType methodInterface) {
    this.methodName = methodName;
    this.methodParams = methodParams;
    this.methodInterface = methodInterface;
  }

  public String getMethodName() {
    return methodName;
  }

  public List<String> getMethodParams() {
    return methodParams;
  }

  public boolean hasMethodInterface() {
    return methodInterface != null;
  }

  public InterfaceType getMethodInterface() throws MissingOptionalDataException {
    return JNDIRefImpl.optional(methodInterface, "method interface");
  }
}
