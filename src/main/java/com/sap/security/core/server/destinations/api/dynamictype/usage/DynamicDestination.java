package com.sap.security.core.server.destinations.api.dynamictype.usage;

import com.sap.security.core.server.destinations.api.CIMDestination;
import com.sap.security.core.server.destinations.api.DestinationException;

import java.util.List;

import javax.security.auth.Subject;

/**
 * Represents an instance of a user destination type.
 * Provides access to the destination type properties,
 * their values and the default values of the properties.
 *
 */
public interface DynamicDestination extends CIMDestination {
    // "standard" dynamic destination operations:

    public List<AuthenticationFeatureSetting.AuthenticationType >    getValidAuthenticationTypes();

    public AuthenticationFeatureSetting.AuthenticationType           getAuthenticationType();

    /**
     * Returns a settings object of the same kind that getAuthenticationFeatureSetting() exposes.
     * The change may be rejected with DestinationException.
     */
    public AuthenticationFeatureSetting setAuthenticationType( AuthenticationFeatureSetting.AuthenticationType authType)
            throws DestinationException;

    public AuthenticationFeatureSetting getAuthenticationFeatureSetting();

    /**
     * Builds a javax.security.auth Subject. Building it can fail with DestinationException.
     */
    public Subject                      getSecuritySubject() throws DestinationException;

    public List<String>                 getSimplePropertyNames() throws DestinationException;

    public List<String>                 getArrayPropertyNames() throws DestinationException;

    /**
     * Lookup by name. The two name lists above tell which names belong to simple properties and
     * which to array properties.
     */
    public DestinationPropertySimple    getSimpleProperty(String name) throws DestinationException;

    public DestinationPropertyArray     getArrayProperty( String name) throws DestinationException;

    /**
     * Returns the destination type of the dynamic destination
     * @return the destination type name
     */
    public String getDestinationType();
}
