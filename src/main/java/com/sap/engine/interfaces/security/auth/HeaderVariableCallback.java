package com.sap.engine.interfaces.security.auth;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

/**
 * Asks for the value of a header variable set by a trusted intermediary in front of the engine.
 */
public class HeaderVariableCallback implements Callback, Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
