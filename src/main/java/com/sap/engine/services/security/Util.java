package com.sap.engine.services.security;

import com.sap.tc.logging.Location;

/**
 * Shared pieces of the security service.
 */
public final class Util {

	/** The trace location of authentication. */
	public static final Location AUTHN_LOCATION = Location.getLocation("com.sap.engine.services.security.authentication");

	private Util() {
	}
}
