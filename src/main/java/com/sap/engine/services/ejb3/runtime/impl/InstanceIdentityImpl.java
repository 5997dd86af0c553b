package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.model.BeanIdentity;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Names a bean instance: the bean and, for a stateful bean, the instance's key.
 */
public class InstanceIdentityImpl implements InstanceIdentity {
  private static final long serialVersionUID = 1L;
  private final BeanIdentity beanIdentity;
  private final Serializable key;

  public InstanceIdentityImpl(BeanIdentity beanIdentity, Serializable key) {
    this.beanIdentity = beanIdentity;
    this.key = key;
  }

  public BeanIdentity getBeanIdentity() {
    return beanIdentity;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof InstanceIdentityImpl && beanIdentity.equals(((InstanceIdentityImpl) obj).beanIdentity)
        && Objects.equals(key, ((InstanceIdentityImpl) obj).key);
  }

  @Override
  public int hashCode() {
    return Objects.hash(beanIdentity, key);
  }

  @Override
  public String toString() {
    return beanIdentity + (key == null ? "" : "#" + key);
  }
}
