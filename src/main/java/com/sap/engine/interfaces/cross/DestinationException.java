package com.sap.engine.interfaces.cross;

import java.io.IOException;

/**
 * A destination cannot be made.
 */
public class DestinationException extends IOException {

	private static final long serialVersionUID = 1L;

	public DestinationException(String message) {
		super(message);
	}
}
