package com.sap.security.api.saml.service.exception;

import com.sap.security.core.server.util0.IDMessage;

/** An error of the SAML service caused by its caller's input (e.g. a request parameter). */
public class SAMLServiceCallerException extends SAMLServiceException {
    private static final long serialVersionUID = 1L;

    public SAMLServiceCallerException(IDMessage message, Throwable cause) {
        super(message, cause);
    }
}
