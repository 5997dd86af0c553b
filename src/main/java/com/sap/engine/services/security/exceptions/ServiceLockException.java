/*
 * Checked exception base type, extended by ServiceLockAlreadyExistsException; its three
 * constructors only hand an optional message and cause to Exception.
 */
package com.sap.engine.services.security.exceptions;

public class ServiceLockException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceLockException() {
        super();
    }

    public ServiceLockException(final String message) {
        super(message);
    }
    
    public ServiceLockException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
