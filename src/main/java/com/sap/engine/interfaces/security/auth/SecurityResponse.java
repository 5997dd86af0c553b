/*
 * Exposes a settable boolean flag, authnRedirect, on a security response.
 */
package com.sap.engine.interfaces.security.auth;

public interface SecurityResponse {

	void setAuthnRedirect(boolean authnRedirect);

	boolean isAuthnRedirect();
  
}
