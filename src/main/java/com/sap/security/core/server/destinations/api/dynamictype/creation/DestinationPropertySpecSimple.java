package com.sap.security.core.server.destinations.api.dynamictype.creation;

/**
 * Defines a destination type simple property. Only the default value for the simple property may be provided.
 *
 */
public interface DestinationPropertySpecSimple
extends DestinationPropertySpec {
	/**
	 * Takes an untyped Object, and nothing in the signature ties it to getType().
	 */
	public void setDefaultValue(Object value) throws DestinationTypeCreationException;
	 
	public Object getDefaultValue();
}
