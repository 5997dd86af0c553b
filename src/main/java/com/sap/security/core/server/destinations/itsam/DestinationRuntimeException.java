/*
 * Unchecked exception that only wraps another throwable as its cause.
 */
package com.sap.security.core.server.destinations.itsam;

public class DestinationRuntimeException extends RuntimeException{

    public DestinationRuntimeException(Throwable cause) {
        super(cause);
    }
}
