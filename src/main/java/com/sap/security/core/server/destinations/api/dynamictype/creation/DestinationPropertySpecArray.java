package com.sap.security.core.server.destinations.api.dynamictype.creation;

/**
 * Defines a destination type array property. Only the default values for the array property may be provided.
 *
 */
public interface DestinationPropertySpecArray
extends DestinationPropertySpec {
	/**
	 * Defaults are replaced as a whole array. This spec has no setter for current values.
	 */
	public void setDefaultValues(Object[] values) 
	throws DestinationTypeCreationException;
	
	public Object[] getDefaultValues();
}
