package com.sap.security.core.server.destinations.api.dynamictype.creation;

import com.sap.security.core.server.util0.IDException;
import com.sap.security.core.server.util0.IDMessage;

/**
 * Exception raised while creating a destination type. Contains a {@link DestinationTypeCreationStatus}
 * instance to give additional error information back to the caller.
 *
 */
public class DestinationTypeCreationException extends IDException {

	/**
	 * May stay null, because the constructor stores whatever status it is given. Callers of
	 * getStatus() must handle null.
	 */
	DestinationTypeCreationStatus creationStatus = null;

	/**
	 * Only the reference is kept, so later changes to the status object show through getStatus().
	 */
	public DestinationTypeCreationException(IDMessage message, Throwable cause, DestinationTypeCreationStatus creationStatus){
		super(message, cause);
		this.creationStatus=creationStatus;
	}

	public DestinationTypeCreationStatus getStatus() {
		return creationStatus;
	}
}
