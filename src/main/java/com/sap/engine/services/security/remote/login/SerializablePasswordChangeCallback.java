package com.sap.engine.services.security.remote.login;

import com.sap.engine.lib.security.PasswordChangeCallback;

/**
 * The copy of a login module's PasswordChangeCallback sent to a remote client.
 */
public class SerializablePasswordChangeCallback extends PasswordChangeCallback {

	private static final long serialVersionUID = 1L;

	public SerializablePasswordChangeCallback(PasswordChangeCallback callback) {
		super(callback.getPrompt(), callback.isEchoOn());
	}
}
