package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.MsgActivationConfigProperty;

/**
 * One property of a message-driven bean's activation configuration.
 */
public class MsgActivationPropertyImpl extends ModelElementImpl implements MsgActivationConfigProperty {
  private final MsgActivationConfigImpl config;
  private final String name;
  private final String value;

  public MsgActivationPropertyImpl(ModelElementImpl parent, MsgActivationConfigImpl config, String name, String value) {
    super(parent, "activation-config-property", name);
    this.config = config;
    this.name = name;
    this.value = value;
  }

  public String getActivationConfigPropertyName() {
    return name;
  }

  public String getActivationConfigPropertyValue() {
    return value;
  }

  @Override
  public String toString() {
    return name + "=" + value + " (" + getMetadataSource() + ", " + config.getModelElementIdentity().getUniqueName() + ")";
  }
}
