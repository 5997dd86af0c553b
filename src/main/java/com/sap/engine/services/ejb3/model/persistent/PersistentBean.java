package com.sap.engine.services.ejb3.model.persistent;

import com.sap.engine.services.ejb3.model.BeanType;

import java.io.Serializable;

/**
 * A deployed bean as the container stores it: its identity, kind and class.
 */
public class PersistentBean implements Serializable {
  private static final long serialVersionUID = 1L;

  private final PersistentBeanIdentity beanIdentity;
  private final BeanType beanType;
  private final String beanClass;

  public PersistentBean(PersistentBeanIdentity beanIdentity, BeanType beanType, String beanClass) {
    this.beanIdentity = beanIdentity;
    this.beanType = beanType;
    this.beanClass = beanClass;
  }

  public PersistentBeanIdentity getBeanIdentity() {
    return beanIdentity;
  }

  public BeanType getBeanType() {
    return beanType;
  }

  public String getBeanClass() {
    return beanClass;
  }
}
