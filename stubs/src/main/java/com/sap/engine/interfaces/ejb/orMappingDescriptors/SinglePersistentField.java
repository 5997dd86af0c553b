// Stand-in for the SAP EJB OR-mapping descriptors: a persistent field kept in one column.
package com.sap.engine.interfaces.ejb.orMappingDescriptors;

public interface SinglePersistentField extends PersistentField {
    String getColumnName();
}
