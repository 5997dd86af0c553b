package com.sap.engine.services.ejb3.model;

import java.util.Collection;

/**
 * The activation configuration of a message-driven bean, with the properties an administrator removed.
 */
public interface MsgActivationConfig extends ModelElement {
  Collection<MsgActivationConfigProperty> getActivationConfigProperties();

  Collection<MsgActivationConfigProperty> getRemovedActivationConfigProperties();
}
