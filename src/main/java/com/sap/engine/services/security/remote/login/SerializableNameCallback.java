package com.sap.engine.services.security.remote.login;

import javax.security.auth.callback.NameCallback;

/**
 * The copy of a login module's NameCallback sent to a remote client.
 */
public class SerializableNameCallback extends NameCallback {

	private static final long serialVersionUID = 1L;

	private final String defaultName;

	public SerializableNameCallback(NameCallback callback) {
		super(callback.getPrompt());
		this.defaultName = callback.getDefaultName();
	}

	@Override
	public String getDefaultName() {
		return defaultName;
	}
}
