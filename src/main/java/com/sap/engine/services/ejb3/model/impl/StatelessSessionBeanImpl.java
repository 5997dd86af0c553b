package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.BeanType;

/**
 * A stateless session bean.
 */
public class StatelessSessionBeanImpl extends BeanImpl {
  public StatelessSessionBeanImpl(ModuleImpl module, String beanName, String beanClass) {
    super(module, beanName, beanClass);
  }

  public BeanType getBeanType() {
    return BeanType.stateless;
  }
}
