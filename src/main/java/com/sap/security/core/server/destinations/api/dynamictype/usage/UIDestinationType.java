/*
 * Gives a destination type's name, display name and description for display, lists its property
 * group descriptions, returns the property specs of one group by description, and lists its
 * authentication types.
 */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpec;

import java.util.ArrayList;

/**
 * Interface for meta data retrieval of a user destination type.
 *
 */
public interface UIDestinationType {
    public String getDstTypeName();
    public String getDstTypeDisplayName();
    public String getDstTypeDescription();

    public ArrayList<String> getPropertyGroupDescriptions();

    public ArrayList<DestinationPropertySpec> getPropertyList(String propertyGroup)
            throws DestinationException;

    public ArrayList<AuthenticationFeatureSetting.AuthenticationType> getAuthenticationFSList();
}
