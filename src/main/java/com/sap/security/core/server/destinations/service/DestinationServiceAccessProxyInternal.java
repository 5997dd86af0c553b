package com.sap.security.core.server.destinations.service;

import com.sap.security.core.server.destinations.api.CIMData;
import com.sap.security.core.server.destinations.api.CIMDestinationInternal;
import com.sap.security.core.server.destinations.api.DestinationException;

import java.util.Properties;

/**
 * Gives the destination store the internal data of destinations.
 */
public class DestinationServiceAccessProxyInternal {

    public CIMData getCIMObject(CIMDestinationInternal destination) throws DestinationException {
        return destination.getCIMObject();
    }

    public Properties getDestinationProperties(RFCDestinationImpl destination) {
        return destination.getDestinationProperties();
    }
}
