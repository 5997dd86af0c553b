package com.sap.engine.services.security.server;

import com.sap.engine.interfaces.security.AuthenticationContext;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.services.security.login.AuthenticationContextImpl;

/**
 * The security context of the security service: its protected resources and its logins.
 */
public class SecurityContextImpl extends SecurityContext {

	private static String systemID;

	private final AuthenticationContext authenticationContext = new AuthenticationContextImpl();

	public SecurityContextImpl(String systemID) {
		SecurityContextImpl.systemID = systemID;
	}

	/** The ID of the system the security service runs in. */
	public static String getSystemID() {
		return systemID;
	}

	@Override
	public AuthenticationContext getAuthenticationContext() {
		return authenticationContext;
	}
}
