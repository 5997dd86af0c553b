/*
 * Assertion-ticket authentication setting holding a client and a sid string; both setters may
 * throw DestinationException.
 */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

import com.sap.security.core.server.destinations.api.DestinationException;

public interface AuthenticationAssertionTicket
	extends AuthenticationFeatureSetting {
	
	public String getClient();

	public void setClient(String client)
	throws DestinationException;

	public String getSid();

	public void setSid(String sid)
	throws DestinationException;
}
