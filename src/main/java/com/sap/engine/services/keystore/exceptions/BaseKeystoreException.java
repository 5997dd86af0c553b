package com.sap.engine.services.keystore.exceptions;

import java.security.KeyStoreException;
import java.text.MessageFormat;

/**
 * A keystore error whose message is a pattern with arguments.
 */
public class BaseKeystoreException extends KeyStoreException {

    public BaseKeystoreException(String message) {
        super(message);
    }

    public BaseKeystoreException(String pattern, Object[] args) {
        super(MessageFormat.format(pattern, args));
    }

    public BaseKeystoreException(String pattern, Object[] args, Throwable cause) {
        super(MessageFormat.format(pattern, args), cause);
    }
}
