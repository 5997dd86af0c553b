package com.sap.security.core.server.destinations.service;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.PingResult;
import com.sap.security.core.server.destinations.io.StorageInterface;

/**
 * Base for factories whose destinations are kept as Properties in a StorageInterface. Their
 * destinations are pinged by name rather than by CIM data.
 */
public abstract class AbstractPropertiesDestinationProviderFactory
        extends AbstractDestinationProviderFactory
{

    /**
     * perm is the authorization mode. The super constructor rejects anything other than the two
     * accepted mode strings.
     */
    public AbstractPropertiesDestinationProviderFactory(String perm)
        throws DestinationException
    {
        super(perm);
    }

    /**
     * Returns the configuration storage belonging to this
     * {@link AbstractPropertiesDestinationProviderFactory}.
     *
     * @return   the configuration storage belonging to this
     * {@link AbstractPropertiesDestinationProviderFactory}.
     */
    public abstract StorageInterface getDestinationStorage();

     /**
     * Initializes this {@link AbstractPropertiesDestinationProviderFactory}
     *
     * @param applicationServiceContext the Application ServiceContext
     * @param configurationStorage the storage holding the configuration of
     *             this destination provider factory
     * @throws DestinationException thrown by this method in case of troubles
     *              during initialization
     */
    abstract void init(ApplicationServiceContext applicationServiceContext, StorageInterface configurationStorage)
    throws DestinationException;

    /**
     * Ping the destination
     *
     * @param p_DestinationName
     *            the name of the destination to ping.
     *
     * @return a {@link com.sap.security.core.server.destinations.api.PingResult PingResult} implementation.
     * @throws DestinationException
     *             thrown by this method in case of error.
     */
    public abstract PingResult ping(String p_DestinationName) throws DestinationException;

}
