package com.sap.security.api.saml.toolkit.exception;

import com.sap.security.core.server.util0.IDException;
import com.sap.security.core.server.util0.IDMessage;

/** The SAML toolkit is not usable in this environment (e.g. an algorithm or encoding is missing). */
public class SAMLToolkitConfigException extends IDException {
    private static final long serialVersionUID = 1L;

    public SAMLToolkitConfigException(IDMessage message, Throwable cause) {
        super(message, cause);
    }

    public SAMLToolkitConfigException(Throwable cause) {
        super(cause);
    }
}
