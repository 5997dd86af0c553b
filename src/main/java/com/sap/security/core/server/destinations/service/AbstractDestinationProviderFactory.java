package com.sap.security.core.server.destinations.service;

import com.sap.security.core.server.destinations.api.Destination;
import com.sap.security.core.server.destinations.api.DestinationException;

/**
 * Base class of the factories used to instantiate destinations of one type.
 *
 */
public abstract class AbstractDestinationProviderFactory
{

    /**
     * the authorization mode
     */
    private String authorizationMode = "AUTHORIZATION_MODE_DEFAULT";

    /**
     * Creates a new instance of {@link AbstractDestinationProviderFactory}
     *
     * @param authorizationMode  indicates how this {@link AbstractDestinationProviderFactory} shall
     *                           be used by unprivileged applications
     *
     * @throws DestinationException  DestinationException is thrown by this method
     *                               if the authorizationMode is neither "AUTHORIZATION_MODE_PRIVILEGED" nor
     *                               "AUTHORIZATION_MODE_DEFAULT".
     */
    public AbstractDestinationProviderFactory(String authorizationMode)
        throws DestinationException
    {
        // Only these two exact, case-sensitive strings are accepted. A null mode fails both equals
        // calls and is rejected with ID0651 instead of throwing NullPointerException.
        if(("AUTHORIZATION_MODE_DEFAULT").equals(authorizationMode)
            || ("AUTHORIZATION_MODE_PRIVILEGED").equals(authorizationMode))
            this.authorizationMode=authorizationMode;
        else
            throw new DestinationException(
                DestinationServiceAuthorizationMessage.ID0651_AUTHORIZATION_ERROR_UNKNOWN_ACCESS_TYPE.create( authorizationMode), null);

    }

    /**
     * Returns the authorization mode of this {@link AbstractDestinationProviderFactory}
     *
     * @return  the authorization mode of this {@link AbstractDestinationProviderFactory}
     */
    public String getAuthorizationMode()
    {
        // Because the constructor either assigns a checked value or throws, this is always one of
        // the two accepted mode strings.
        return authorizationMode;
    }

    /**
     * Executes a custom migration step.
     * <br>Implementations of a <code>DestinationProviderFactory</code> which have migration steps
     * can override this method; the default implementation does nothing.
     *
     * @param p_Stage  either <code>"Stage1"</code>, or <code>"Stage2"</code>.
     * @param p_Data   optional data.
     *
     * @throws DestinationException  Thrown by this method if any error occurs
     *                               while performing the migration step.
     */
    public void performMigration(String p_Stage, Object[] p_Data)
            throws DestinationException
    {
        // The default does nothing for any stage, including null or unrecognised names. Subclasses
        // override to act on "Stage1" or "Stage2".
        if ("Stage1".equals(p_Stage))
        {
        }

        else if ("Stage2".equals(p_Stage))
        {
        }

    }

    /**
     * Creates a new <code>Destination</code>
     *
     * @return      the <code>Destination</code> instance
     * @throws DestinationException  DestinationException is thrown by this method
     *                               if the <code>Destination</code> creation is failed.
     */
    public abstract Destination createDestination()
        throws DestinationException;

    /**
     * Creates a new <code>Destination</code> instance (implementing a specific interface)
     * using the specified data object.
     * <br>The specific <code>Destination</code> interface depends on <i>this</i>
     * <code>DestinationProviderFactory</code>.
     *
     *
     * @param data      The object that contains raw data from which the
     *                  destination may be constructed, e.g. the destination properties
     * @return      the <code>Destination</code> instance
     * @throws DestinationException  Thrown by this method if the <code>Destination</code>
     *                               could not be created.
     */
    public abstract Destination createDestination(Object data)
        throws DestinationException;

    /**
     * The Destination type classifies the destination provider factory.
     *
     * @return      the type of <code>Destination</code> which is created by this {@link AbstractDestinationProviderFactory}
     */
    public abstract String getType();

    /**
     * Returns the UI metadata for the provided data object, if available.
     * <br>The returned object depends on the implementation of <i>this</i>
     * <code>DestinationProviderFactory</code>.
     *
     * @param data  the key of the requested metadata, may be <code>null</code>
     *
     * @return  the metadata corresponding to the supplied data object,
     *          or <code>null</code> if none is available.
     *
     * @throws DestinationException  Thrown by this method if any error occurs during
     *                               retrieval of metadata.
     */
    public abstract Object getUIMetaData(Object data)
        throws DestinationException;
}
