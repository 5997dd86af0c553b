package com.sap.security.core.server.destinations.api.dynamictype.usage;

import com.sap.security.core.server.destinations.api.DestinationException;

/**
 * Defines a destination type array property. Only the values of the
 * property may change.
 *
 */
public interface DestinationPropertyArray extends DestinationProperty {
	public void setValues(Object[] values)
	throws DestinationException;

	public Object[] getValues()
	throws DestinationException;
	
	/**
	 * Defaults cannot throw, unlike reading or writing the current values.
	 */
	public Object[] getDefaultValues();
}
