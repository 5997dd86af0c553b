package com.sap.security.core.server.xmlbind.exception;

import com.sap.security.core.server.util0.IDException;
import com.sap.security.core.server.util0.IDMessage;

/** The XML binding's mapping data are unreadable or inconsistent. */
public class XMLBindConfigException extends IDException {
    private static final long serialVersionUID = 1L;

    public XMLBindConfigException(IDMessage message, Throwable cause) {
        super(message, cause);
    }
}
