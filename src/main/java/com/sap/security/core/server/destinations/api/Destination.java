package com.sap.security.core.server.destinations.api;

/**
 * A destination: the named settings for connecting to a remote system.
 */
public interface Destination {

    String getName();

    void setName(String name);

}
