package com.sap.security.core.server.destinations.api.ws;

import com.sap.security.core.server.destinations.api.DestinationException;

/**
 * Represents a WSIL query connection. Beside the query connection
 * settings contained in the parent interface WSQueryConnection a WSIL query
 * connection element provides the corresponding URL and the transport
 * settings.
 */

public interface WSWSILQueryConnection extends WSQueryConnection {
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


    /**
     * Returns an instance of WSTransportSettings if already set, <code>null</code>
     * otherwise.
     *
     * @return A WSTransportSettings object.
     */

    public WSTransportSettings getWSILTransportSettings();


    /**
     * Creates an instance of WSTransportSettings and associates it to
     * this WSWSILQueryConnection instance.
     *
     * @return A WSTransportSettings creation form.
     * @exception DestinationException Thrown exception
     * @see com.sap.security.core.server.destinations.api.DestinationException
     */

    public WSTransportSettings createWSILTransportSettings() throws DestinationException;


    /**
     * Sets a formerly created WSTransportSettings.
     *
     * @param settings WSTransportSettings object returned by #createWSILTransportSettings
     */

    public void setWSILTransportSettings(WSTransportSettings settings);
}
