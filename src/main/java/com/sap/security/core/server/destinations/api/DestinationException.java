package com.sap.security.core.server.destinations.api;

import com.sap.security.core.server.util0.IDException;
import com.sap.security.core.server.util0.IDMessage;

/**
 * Error of the destination service, with its message from one of the destination message catalogs.
 */
public class DestinationException extends IDException {

    private static final long serialVersionUID = 1L;

    public DestinationException(IDMessage message, Throwable cause) {
        super(message, cause);
    }
}
