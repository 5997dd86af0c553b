/*
 * User-mapping basic authentication setting holding a creation class name and a name; both setters
 * may throw DestinationException.
 */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

import com.sap.security.core.server.destinations.api.DestinationException;

/**
 *
 * Basic authentication settings based on user mapping.
 */
public interface AuthenticationBasicUsermapping extends AuthenticationFeatureSetting {
	public String getCreationClassName();

	public void setCreationClassName(String name)
	throws DestinationException;

	public String getName();

	public void setName(String name)
	throws DestinationException;
}
