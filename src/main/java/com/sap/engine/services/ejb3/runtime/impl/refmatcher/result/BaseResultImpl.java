package com.sap.engine.services.ejb3.runtime.impl.refmatcher.result;

import com.sap.engine.services.ejb3.runtime.impl.refmatcher.MatchedClientViewIdentity;

/**
 * The result of resolving a reference of an interface type: what the matched beans give.
 */
public abstract class BaseResultImpl<ResultType> {
  private final String interfaceType;
  private ResultType result;

  protected BaseResultImpl(String interfaceType) {
    this.interfaceType = interfaceType;
  }

  public String getInterfaceType() {
    return interfaceType;
  }

  public ResultType getResult() {
    return result;
  }

  protected void setResult(ResultType result) {
    this.result = result;
  }

  public abstract boolean isEmpty();

  /** Whether no further match can be taken. */
  public abstract boolean isFull();

  public abstract void add(MatchedClientViewIdentity identity);
}
