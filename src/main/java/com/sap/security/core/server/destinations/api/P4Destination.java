package com.sap.security.core.server.destinations.api;

import java.util.Properties;

/**
 * Destination properties for P4 destinations.
 */
@Deprecated
public interface P4Destination extends Destination {

	/**
	 * Property key for authentication modes.
	 */
	public static final String AUTHENTICATION_MODE = "AUTHENTICATION_MODE";

	/**
	 * Property value for authentication using the identity of the current
	 * user.
	 */
	public static final String AUTHENTICATION_MODE_CURRENT_USER = "CURRENT_USER";

	/**
	 * Property value for authentication using a configured user identity.
	 */
	public static final String AUTHENTICATION_MODE_CONFIGURED_USER = "CONFIGURED_USER";

	/**
	 * Property value for authentication using an assertion ticket.
	 */
	public static final String AUTHENTICATION_MODE_CONFIGURED_USER_ASSERTION_TICKET = "ASSERTION_TICKET";

	/**
	 * Property key for transport modes.
	 */
	public static final String TRANSPORT_MODE = "TRANSPORT_MODE";

	/**
	 * Property value for plain (i.e. unencrypted) transport
	 * connections.
	 */
	public static final String TRANSPORT_MODE_PLAIN = "PLAIN";

	/**
	 * Property value for encrypted (i.e. SSL) transport
	 * connections.
	 */
	public static final String TRANSPORT_MODE_SSL = "SSL";

	/**
	 * Get the connection properties of the P4 destination.
	 * 
	 * @return the connection properties
	 */
	Properties getConnectionProperties();

}
