package com.sap.security.core.server.destinations.api.ws;

/**
 * Represents a WSDL query connection. Beside the query connection
 * settings contained in the parent interface WSQueryConnection a WSDL query
 * connection element provides the corresponding URL.
 */

public interface WSWSDLQueryConnection extends WSQueryConnection {
    /**
     * Returns the destination's URL (must be http://... or file).
     *
     * @return The URL.
     */

    public String getURL();


    /**
     * Sets the value of the destination's URL.
     *
     * @param URL The new value
     */

    public void setURL(String URL);
}
