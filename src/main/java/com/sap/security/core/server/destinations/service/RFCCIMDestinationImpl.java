package com.sap.security.core.server.destinations.service;

import com.sap.security.core.server.destinations.api.CIMData;
import com.sap.security.core.server.destinations.api.CIMDestinationInternal;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMProperty;

import java.util.Properties;

/**
 * An RFC destination whose properties are the values of a CIM instance of SAP_JCORFCDestination: Name is NAME,
 * AuthenticationMode is AUTHENTICATION_MODE and every other property p is jco.client.p.
 */
public class RFCCIMDestinationImpl extends RFCDestinationImpl implements CIMDestinationInternal {

    private final CIMData cimData;

    /**
     * @param cimData the CIM data the destination reads and writes
     * @param authorizationMode the authorization mode of the factory that made it (these destinations don't depend on it)
     */
    public RFCCIMDestinationImpl(CIMData cimData, String authorizationMode) {
        this.cimData = cimData;
    }

    private static String key(CIMBaseProperty property) {
        String name = property.getElementName().toString();
        return "Name".equals(name) ? NAME : "AuthenticationMode".equals(name) ? "AUTHENTICATION_MODE" : "jco.client." + name;
    }

    @Override
    public void setDestinationProperties(Properties destinationProperties) {
        for (CIMBaseProperty property : cimData.getCIMRootInstance().getBaseProperties()) {
            if (property instanceof CIMProperty) {
                ((CIMProperty) property).setValue(destinationProperties.getProperty(key(property)));
            }
        }
    }

    @Override
    public Properties getDestinationProperties() {
        Properties properties = new Properties();
        for (CIMBaseProperty property : cimData.getCIMRootInstance().getBaseProperties()) {
            if (property instanceof CIMProperty && ((CIMProperty) property).getValue() != null) {
                properties.setProperty(key(property), ((CIMProperty) property).getValue());
            }
        }
        return properties;
    }

    public CIMData getCIMObject() {
        return cimData;
    }
}
