package com.sap.engine.services.ejb.base;

import java.io.Serializable;
import java.util.Objects;

/**
 * Names one EJB 2.x bean instance: its container and, for an entity bean, its primary key.
 */
public class BeanIdentity implements Serializable {
  private static final long serialVersionUID = 1L;

  private final ContainerIdentity containerIdentity;
  private final Object primaryKey;

  public BeanIdentity(ContainerIdentity containerIdentity, Object primaryKey) {
    this.containerIdentity = containerIdentity;
    this.primaryKey = primaryKey;
  }

  public ContainerIdentity getContainerIdentity() {
    return containerIdentity;
  }

  public Object getPrimaryKey() {
    return primaryKey;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof BeanIdentity && containerIdentity.equals(((BeanIdentity) obj).containerIdentity)
        && Objects.equals(primaryKey, ((BeanIdentity) obj).primaryKey);
  }

  @Override
  public int hashCode() {
    return containerIdentity.hashCode() * 31 + Objects.hashCode(primaryKey);
  }

  @Override
  public String toString() {
    return containerIdentity + "#" + primaryKey;
  }
}
