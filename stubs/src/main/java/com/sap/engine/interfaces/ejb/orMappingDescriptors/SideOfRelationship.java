// Stand-in for the SAP EJB OR-mapping descriptors: one side of a container-managed relationship.
package com.sap.engine.interfaces.ejb.orMappingDescriptors;

public interface SideOfRelationship {
}
