package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.MsgActivationConfig;
import com.sap.engine.services.ejb3.model.MsgActivationConfigProperty;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The activation configuration of a message-driven bean.
 */
public class MsgActivationConfigImpl extends ModelElementImpl implements MsgActivationConfig {
  private final MessageBeanImpl bean;
  private Collection<MsgActivationConfigProperty> properties = new ArrayList<MsgActivationConfigProperty>();
  private Collection<MsgActivationConfigProperty> removedProperties = new ArrayList<MsgActivationConfigProperty>();

  public MsgActivationConfigImpl(ModelElementImpl parent, String name, MessageBeanImpl bean) {
    super(parent, "activation-config", name);
    this.bean = bean;
  }

  public Collection<MsgActivationConfigProperty> getActivationConfigProperties() {
    return properties;
  }

  public void setActivationConfigProperties(Collection<MsgActivationConfigProperty> properties) {
    this.properties = properties;
  }

  public Collection<MsgActivationConfigProperty> getRemovedActivationConfigProperties() {
    return removedProperties;
  }

  public void setRemovedActivationConfigProperties(Collection<MsgActivationConfigProperty> removedProperties) {
    this.removedProperties = removedProperties;
  }

  @Override
  public String toString() {
    return super.toString() + " of " + bean.getBeanName() + ": " + properties;
  }
}
