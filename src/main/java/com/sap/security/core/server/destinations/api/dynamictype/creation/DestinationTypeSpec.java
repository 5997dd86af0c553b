package com.sap.security.core.server.destinations.api.dynamictype.creation;

import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting;

/*
 * 
 * Defines the entire dynamic destination type, including
 * name, description, types for destination type properties.
 * 
 */

public interface DestinationTypeSpec {
	/**
	 * Creating a group and adding it are separate calls, so a group can be built before it is
	 * added.
	 */
	public DestinationPropertyGroupSpec 
	createGroupSpec(String name)
	throws DestinationTypeCreationException;
	
	public void addGroupSpec(DestinationPropertyGroupSpec group)
	throws DestinationTypeCreationException;

	/**
	 * Takes only the enum value, not a settings object for that type.
	 */
	public void addAuthenticationFeatureSetting(
			AuthenticationFeatureSetting.AuthenticationType authType)
	throws DestinationTypeCreationException;
}
