package com.sap.security.core.server.destinations.api;

/**
 * The destination service, as applications see it.
 */
public interface DestinationService {
}
