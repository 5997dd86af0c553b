package com.sap.security.core.server.destinations.api.ws;

/**
 * Represents a UDDI query connection. Beside the query connection
 * settings contained in the parent interface WSQueryConnection a UDDI
 * query connection element provides the business entity
 * identification.
 */

public interface WSUDDIQueryConnection extends WSQueryConnection {
    /**
     * Returns the destination's BusinessEntityID property.
     *
     * @return The business entity id.
     */

    public String getBusinessEntityID();


    /**
     * Sets the value of the destination's BusinessEntityID property.
     *
     * @param businessEntityID The new property value
     */

    public void setBusinessEntityID(String businessEntityID);
}
