/*
 * Defines an account-backed destination, with string constants for setting keys and for named
 * authentication mechanisms. Its methods pick the mechanism, store a configured username and
 * password, and set a target SID and client together. It also returns a JAAS Subject for
 * authentication, and getting that Subject can fail with a ConfigurationException.
 */
package com.sap.security.core.server.destinations.api;

import javax.security.auth.Subject;

public interface AccountDestination extends Destination {	

	/**
	 * Dotted constants like this one read as key names, while the plain-text AUTH_MECH_* constants
	 * read as mechanism names.
	 */
	public static final String AUTH_MECH = "AccountDestination.AuthenticationMechanism";
	
	public static final String AUTH_MECH_CREDENTIALS_MAPPING_ASSERTION_TICKET = "Credentials Mapping (Authentication Assertion Ticket)";

	public static final String AUTH_TARGET_SID="AccountDestination.Target.SID";
	
	public static final String AUTH_TARGET_CLIENT="AccountDestination.Target.Client";

	public static final String AUTH_MECH_CONFIGURED_IDENTITY_UN_PWD = "Configured Identity (Username/Password)";
	
	public static final String AUTH_MECH_CONFIGURED_IDENTITY_UN_PWD_UN = "AccountDestination.ConfiguredIdentity.Username";
	
	public static final String AUTH_MECH_CONFIGURED_IDENTITY_UN_PWD_PWD = "AccountDestination.ConfiguredIdentity.Password";

	public static final String AUTH_MECH_PRINCIPAL_MAPPING_UN_PWD = "Principal Mapping (Username/Password)";
	
	Subject getAuthenticationSubject() throws ConfigurationException;

	String getAuthenticationMechanism();

	void setAuthenticationMechanism(final String authMech);

	void setConfiguredIdentity(final String username, final String password );

	String getTargetClient();

	String getTargetSID();

	void setTarget(final String sid, final String client);
	
}
