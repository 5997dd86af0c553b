package com.sap.engine.services.security.remote.login;

import javax.security.auth.callback.PasswordCallback;

/**
 * The copy of a login module's PasswordCallback sent to a remote client.
 */
public class SerializablePasswordCallback extends PasswordCallback {

	private static final long serialVersionUID = 1L;

	public SerializablePasswordCallback(PasswordCallback callback) {
		super(callback.getPrompt(), callback.isEchoOn());
	}
}
