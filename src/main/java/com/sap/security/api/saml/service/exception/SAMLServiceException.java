package com.sap.security.api.saml.service.exception;

import com.sap.security.core.server.util0.IDException;
import com.sap.security.core.server.util0.IDMessage;

/** An error of the SAML service. */
public class SAMLServiceException extends IDException {
    private static final long serialVersionUID = 1L;

    public SAMLServiceException(IDMessage message, Throwable cause) {
        super(message, cause);
    }
}
