package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.MetadataSourceType;
import com.sap.engine.services.ejb3.model.ModelElement;

/**
 * The base of the model's elements: equal if their identities are.
 */
public abstract class ModelElementImpl implements ModelElement {
  private final ModelElementIdentityImpl identity;

  protected ModelElementImpl(ModelElementImpl parent, String kind, String name) {
    this(kind, parent.identity.getUniqueName() + "/" + name);
  }

  ModelElementImpl(String kind, String uniqueName) {
    identity = new ModelElementIdentityImpl(kind, uniqueName);
  }

  public ModelElementIdentityImpl getModelElementIdentityImpl() {
    return identity;
  }

  public ModelElementIdentityImpl getModelElementIdentity() {
    return identity;
  }

  public MetadataSourceType getMetadataSource() {
    return identity.getMetadataSource();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ModelElementImpl && identity.equals(((ModelElementImpl) obj).identity);
  }

  @Override
  public int hashCode() {
    return identity.hashCode();
  }

  @Override
  public String toString() {
    return identity.toString();
  }
}
