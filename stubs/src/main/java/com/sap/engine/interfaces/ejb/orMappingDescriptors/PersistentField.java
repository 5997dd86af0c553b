// Stand-in for the SAP EJB OR-mapping descriptors: a persistent (CMP) field of an entity bean.
package com.sap.engine.interfaces.ejb.orMappingDescriptors;

public interface PersistentField {
    String getFieldName();
}
