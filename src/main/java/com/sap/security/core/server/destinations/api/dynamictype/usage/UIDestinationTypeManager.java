/*
 * Looks up a destination type's display metadata by name and returns the set of dynamic
 * destination type names.
 */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

import com.sap.security.core.server.destinations.api.DestinationException;

import java.util.Set;

public interface UIDestinationTypeManager {
	public UIDestinationType getUIDestinationType(String name)
	throws DestinationException;

	public Set<String> getDynamicDestinationTypeNames()
	throws DestinationException;
}
