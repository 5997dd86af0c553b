package com.sap.engine.services.ejb.deploy.descriptors.newORMapping.impl;

import com.sap.engine.interfaces.ejb.orMappingDescriptors.PersistentObject;
import com.sap.engine.interfaces.ejb.orMappingDescriptors.SinglePersistentField;

/**
 * The persistent form of a CMP entity bean: its table (the persistent object ID), bean class and key fields.
 */
public class PersistentObjectImpl implements PersistentObject {
  private final int id;
  private final String persistentObjectID;
  private final Class beanClass;
  private final SinglePersistentField[] pkFields;

  public PersistentObjectImpl(int id, String persistentObjectID, Class beanClass, SinglePersistentField[] pkFields) {
    this.id = id;
    this.persistentObjectID = persistentObjectID;
    this.beanClass = beanClass;
    this.pkFields = pkFields;
  }

  public int getID() {
    return id;
  }

  public String getPersistentObjectID() {
    return persistentObjectID;
  }

  public Class getBeanClass() {
    return beanClass;
  }

  public SinglePersistentField[] getSinglePKFields() {
    return pkFields.clone();
  }
}
