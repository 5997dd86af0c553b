package com.sap.security.core.server.destinations.api;

import com.sap.security.core.server.util0.IDException;
import com.sap.security.core.server.util0.IDMessage;

/**
 * Error in the configuration of a destination (see {@link ConfigurationMessage}).
 */
public class ConfigurationException extends IDException {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(IDMessage message, Throwable cause) {
        super(message, cause);
    }
}
