package com.sap.engine.interfaces.security.auth;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

/**
 * Asks for the state of an authentication in progress; answered on the server, never sent to a remote client.
 */
public class AuthStateCallback implements Callback, Serializable {

	private static final long serialVersionUID = 1L;
}
