package com.sap.engine.services.ejb.deploy.descriptors.newORMapping.impl;

import com.sap.engine.interfaces.ejb.orMappingDescriptors.PersistentObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The OR-mapping schema of an EJB module: the persistent objects of its CMP beans, by ID and by bean name.
 */
public class SchemaModelImpl {
  private final Map<String, PersistentObject> byId = new HashMap<String, PersistentObject>();
  private final Map<String, PersistentObject> byEjbName = new HashMap<String, PersistentObject>();

  public void addPersistentObject(String ejbName, PersistentObject persistentObject) {
    byId.put(persistentObject.getPersistentObjectID(), persistentObject);
    byEjbName.put(ejbName, persistentObject);
  }

  public PersistentObject getPersistentObject(String persistentObjectID) {
    return byId.get(persistentObjectID);
  }

  public PersistentObject getPersistentObjectByEjbName(String ejbName) {
    return byEjbName.get(ejbName);
  }
}
