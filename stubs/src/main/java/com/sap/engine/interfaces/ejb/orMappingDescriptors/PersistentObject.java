// Stand-in for the SAP EJB OR-mapping descriptors: the persistent form (table) of a CMP entity bean.
package com.sap.engine.interfaces.ejb.orMappingDescriptors;

public interface PersistentObject {
    String getPersistentObjectID();

    /** The primary key fields, in key order. */
    SinglePersistentField[] getSinglePKFields();
}
