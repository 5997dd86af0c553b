package com.sap.security.api.saml.toolkit.exception;

import com.sap.security.core.server.util0.IDException;
import com.sap.security.core.server.util0.IDMessage;

/** The SAML toolkit failed to process data (e.g. a malformed artifact). */
public class SAMLToolkitProcessException extends IDException {
    private static final long serialVersionUID = 1L;

    public SAMLToolkitProcessException(IDMessage message, Throwable cause) {
        super(message, cause);
    }

    public SAMLToolkitProcessException(Throwable cause) {
        super(cause);
    }
}
