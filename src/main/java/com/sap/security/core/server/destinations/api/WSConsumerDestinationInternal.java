package com.sap.security.core.server.destinations.api;

/**
 * Internal interface of web service consumer destinations.
 */
public interface WSConsumerDestinationInternal extends WSConsumerDestination, WSDestinationInternal {
}
