package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.MetadataSourceType;

import java.io.Serializable;

/**
 * The identity of a model element: its kind and unique name (the path of names from the application), and
 * where it comes from; the source does not count for equality.
 */
public class ModelElementIdentityImpl implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String kind;
  private final String uniqueName;
  private MetadataSourceType metadataSource;

  ModelElementIdentityImpl(String kind, String uniqueName) {
    this.kind = kind;
    this.uniqueName = uniqueName;
  }

  public String getUniqueName() {
    return uniqueName;
  }

  public MetadataSourceType getMetadataSource() {
    return metadataSource;
  }

  public void setMetadataSource(MetadataSourceType metadataSource) {
    this.metadataSource = metadataSource;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ModelElementIdentityImpl && kind.equals(((ModelElementIdentityImpl) obj).kind)
        && uniqueName.equals(((ModelElementIdentityImpl) obj).uniqueName);
  }

  @Override
  public int hashCode() {
    return kind.hashCode() * 31 + uniqueName.hashCode();
  }

  @Override
  public String toString() {
    return kind + " " + uniqueName + (metadataSource == null ? "" : " (" + metadataSource + ")");
  }
}
