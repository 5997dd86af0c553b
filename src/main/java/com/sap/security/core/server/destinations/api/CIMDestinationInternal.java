/*
 * Internal destination view that returns its CIMData, or throws DestinationException.
 */
package com.sap.security.core.server.destinations.api;

public interface CIMDestinationInternal extends CIMDestination {

    CIMData getCIMObject() throws DestinationException;

}
