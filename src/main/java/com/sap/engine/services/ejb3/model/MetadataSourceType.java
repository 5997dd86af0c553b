package com.sap.engine.services.ejb3.model;

/**
 * Where a model element comes from: annotations, a deployment descriptor, or an administrator's change (mbean).
 */
public enum MetadataSourceType {
  annotation, xml, mbean
}
