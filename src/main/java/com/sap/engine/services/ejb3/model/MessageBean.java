package com.sap.engine.services.ejb3.model;

/**
 * A message-driven bean and its activation configuration.
 */
public interface MessageBean extends Bean {
  boolean hasActivationConfiguration();

  MsgActivationConfig getActivationConfiguration() throws MissingOptionalDataException;
}
