/*
 * Logon-ticket authentication setting that adds no members of its own.
 */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

public interface AuthenticationLogonTicket
	extends AuthenticationFeatureSetting {

}
