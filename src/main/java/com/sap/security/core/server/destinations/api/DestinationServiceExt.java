package com.sap.security.core.server.destinations.api;

import com.sap.security.core.server.destinations.api.auth.HTTPAuthenticationTokenProvider;

/**
 * Extension of the {@link DestinationService} that allows to
 * set an {@link HTTPAuthenticationTokenProvider}.
 */
public interface DestinationServiceExt extends DestinationService {

    /**
     * Registration may fail with any checked exception, so callers must handle it. Unregistering
     * declares no exception.
     */
    void registerAuthenticationTokenProvider(
            final HTTPAuthenticationTokenProvider _provider) throws Exception;

    void unregisterAuthenticationTokenProvider(
            final HTTPAuthenticationTokenProvider _provider);
	
}
