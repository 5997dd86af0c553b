package com.sap.engine.services.ejb3.model;

/**
 * One property of a message-driven bean's activation configuration.
 */
public interface MsgActivationConfigProperty extends ModelElement {
  String getActivationConfigPropertyName();

  String getActivationConfigPropertyValue();
}
