package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.BeanType;
import com.sap.engine.services.ejb3.model.MessageBean;
import com.sap.engine.services.ejb3.model.MissingOptionalDataException;
import com.sap.engine.services.ejb3.model.MsgActivationConfig;

/**
 * A message-driven bean with its activation configuration.
 */
public class MessageBeanImpl extends BeanImpl implements MessageBean {
  private MsgActivationConfigImpl activationConfig;

  public MessageBeanImpl(ModuleImpl module, String beanName, String beanClass) {
    super(module, beanName, beanClass);
  }

  public BeanType getBeanType() {
    return BeanType.msg;
  }

  public boolean hasActivationConfiguration() {
    return activationConfig != null;
  }

  public MsgActivationConfig getActivationConfiguration() throws MissingOptionalDataException {
    return JNDIRefImpl.optional(activationConfig, "activation configuration");
  }

  public void setMsgActivationConfig(MsgActivationConfigImpl activationConfig) {
    this.activationConfig = activationConfig;
  }
}
