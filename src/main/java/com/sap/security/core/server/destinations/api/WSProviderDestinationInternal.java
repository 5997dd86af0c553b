package com.sap.security.core.server.destinations.api;

/**
 *  Combines WSProviderDestination and WSDestinationInternal.
 */
public interface WSProviderDestinationInternal extends WSProviderDestination , WSDestinationInternal
{
}
