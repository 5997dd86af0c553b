/*
 * Declares a destination template holding two web-service settings objects, a query connection and
 * WSDL transport settings, each with a getter, a setter and a create method that may throw
 * DestinationException, plus an SLD id.
 */
package com.sap.security.core.server.destinations.api;

import com.sap.security.core.server.destinations.api.ws.WSQueryConnection;
import com.sap.security.core.server.destinations.api.ws.WSTransportSettings;

public interface WSDestinationTemplate extends Destination
{
    static final String DESTINATION_TYPE = "WSDestinationTemplate";


   public WSQueryConnection getWSQueryConnection();
    /**
     * Builds the query connection from a raw Class, so any class can be passed as the proxy.
     */
    public WSQueryConnection createWSQueryConnection (Class proxyClass) throws DestinationException;
    public void              setWSQueryConnection(WSQueryConnection wsConnection);


    public WSTransportSettings getWSDLTransportSettings();
    public WSTransportSettings createWSDLTransportSettings() throws DestinationException;
    public void              setWSDLTransportSettings(WSTransportSettings wsdlTransportSettings);


    /**
     * set the SLD id of the destination template
     */
     public void setSldId(String id);

    /**
     * get the SLD id of the destination template
     */
    public String getSldId();

}
