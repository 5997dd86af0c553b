package com.sap.engine.services.ejb3.model;

/**
 * A remove method of a stateful bean: after it the instance is removed, unless it ended with an application
 * exception and is to be retained then.
 */
public interface RemoveMethod extends BeanMethod {
  boolean isRetainIfException();
}
