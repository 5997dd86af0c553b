package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.RemoveMethod;

import java.util.List;

/**
 * A remove method of a stateful bean.
 */
public class RemoveMethodImpl extends BusinessMethodImpl implements RemoveMethod {
  private final boolean retainIfException;

  public RemoveMethodImpl(String methodName, List<String> methodParams, boolean retainIfException) {
    super(methodName, methodParams, null);
    this.retainIfException = retainIfException;
  }

  public boolean isRetainIfException() {
    return retainIfException;
  }
}
