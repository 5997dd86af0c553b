package com.sap.engine.services.ejb3.model;

import com.sap.engine.services.ejb3.model.impl.ModelElementIdentityImpl;

/**
 * An element of an EJB module's model; two elements are equal if they name the same thing, whatever their source.
 */
public interface ModelElement {
  MetadataSourceType getMetadataSource();

  ModelElementIdentityImpl getModelElementIdentity();
}
