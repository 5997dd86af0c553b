package com.sap.security.core.server.destinations.service;

import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationService;

/**
 * Adds factory registration to DestinationService. A factory is registered so that destinations of
 * its type can be created through the service.
 */
public interface DestinationServiceInternal extends DestinationService {

    /**
     * Registers a {@link AbstractDestinationProviderFactory AbstractDestinationProviderFactory} to
     * create {@link com.sap.security.core.server.destinations.api.Destination Destination}s of its type.
     *
     * @param p_DestinationProviderFactory an implementation of {@link AbstractDestinationProviderFactory AbstractDestinationProviderFactory} for the
     *  <code>Destination</code> type the <code>p_DestinationProviderFactory</code> can create.
     *
     *
     * @throws DestinationException if the registration fails
     */
    public void registerDestinationProvider(AbstractDestinationProviderFactory p_DestinationProviderFactory) throws DestinationException;

}
