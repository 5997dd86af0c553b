package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.BeanType;
import com.sap.engine.services.ejb3.model.RemoveMethod;
import com.sap.engine.services.ejb3.model.StatefulBean;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A stateful session bean with its remove methods.
 */
public class StatefulSessionBeanImpl extends BeanImpl implements StatefulBean {
  private final Collection<RemoveMethod> removeMethods = new ArrayList<RemoveMethod>();

  public StatefulSessionBeanImpl(ModuleImpl module, String beanName, String beanClass) {
    super(module, beanName, beanClass);
  }

  public BeanType getBeanType() {
    return BeanType.stateful;
  }

  public Collection<RemoveMethod> getRemoveMethods() {
    return removeMethods;
  }
}
