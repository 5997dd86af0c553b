package com.sap.security.core.server.destinations.api.dynamictype.usage;

import com.sap.security.core.server.destinations.api.DestinationException;

/**
 * The authentication basic object represents the credentials of the destination user.
 *
 */
public interface AuthenticationBasic
        extends AuthenticationFeatureSetting {

    /**
     * Reading the password can throw but setting it cannot. For the username it is the other way
     * round.
     */
    public String getPassword()
            throws DestinationException;

    public void setPassword(String password)
            ;

    public String getUsername();

    public void setUsername(String username)
            throws DestinationException;
}
