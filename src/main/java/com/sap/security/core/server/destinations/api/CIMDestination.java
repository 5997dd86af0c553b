package com.sap.security.core.server.destinations.api;

/**
 * A destination kept in the CIM object manager of the destination service.
 */
public interface CIMDestination extends Destination {
}
