package com.sap.security.core.server.destinations.api;

import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeManager;

/**
 * The destination service, as applications see it: destinations of a type (HTTP, RFC or a dynamic type) by name.
 */
public interface DestinationService {

    Destination createDestination(String type) throws DestinationException;

    void storeDestination(String type, Destination destination) throws DestinationException;

    Destination getDestination(String type, String name) throws DestinationException;

    void removeDestination(String type, String name) throws DestinationException;

    PingResult ping(String type, String name) throws DestinationException;

    /** Defines and removes the dynamic destination types. */
    DestinationTypeManager getDestinationTypeManager();
}
