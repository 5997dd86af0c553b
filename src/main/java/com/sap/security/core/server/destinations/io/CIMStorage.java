package com.sap.security.core.server.destinations.io;

import com.sap.security.core.server.destinations.api.CIMData;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationStatus;
import com.sap.security.core.server.destinations.dynamictype.DestinationTypeSpecImpl;
import com.sap.sld.api.wbem.cim.ElementName;

import java.io.IOException;

/**
 * Store of the destinations kept as CIM data, by CIM class and destination name, and of the dynamic destination
 * types (CIM classes).
 */
public interface CIMStorage {

    CIMData get(ElementName cimClassName, String dstName) throws IOException;

    String[] list(ElementName cimClassName) throws IOException;

    boolean exists(ElementName cimClassName, String name) throws IOException;

    void store(CIMData cimData) throws IOException;

    void update(CIMData cimData) throws IOException;

    void remove(ElementName cimClassName, String dstName) throws IOException;

    /** The CIM model (qualifier declarations and classes) in compressed binary form. */
    byte[] getCIMModel() throws IOException;

    void storeDestinationType(DestinationTypeSpecImpl destinationTypeSpec, DestinationTypeCreationStatus status)
            throws DestinationTypeCreationException;

    void removeDestinationType(String destinationTypeName, boolean forceInstanceRemoval) throws DestinationException;
}
