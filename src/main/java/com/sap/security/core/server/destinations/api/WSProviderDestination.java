package com.sap.security.core.server.destinations.api;

/**
 * Destination of a web service provider.
 */
public interface WSProviderDestination extends Destination {
}
