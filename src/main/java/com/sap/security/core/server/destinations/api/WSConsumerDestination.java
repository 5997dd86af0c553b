package com.sap.security.core.server.destinations.api;

/**
 * Destination of a web service consumer.
 */
public interface WSConsumerDestination extends Destination {
}
