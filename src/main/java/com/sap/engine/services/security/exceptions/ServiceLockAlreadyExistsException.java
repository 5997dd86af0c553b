package com.sap.engine.services.security.exceptions;

/**
 * Exception thrown when lock service is trying to create a new lock, but the
 * lock already exists.
 */
public class ServiceLockAlreadyExistsException extends ServiceLockException {
    /**
     * Serializable through Exception; the fixed serialVersionUID keeps the serialized form stable
     * for this class.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * A subtype of ServiceLockException, so a catch of the parent type also catches this case
	 * unless this one is caught first.
	 */
	public ServiceLockAlreadyExistsException() {
        super();
    }

    public ServiceLockAlreadyExistsException(final String message) {
        super(message);
    }
    
    public ServiceLockAlreadyExistsException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
