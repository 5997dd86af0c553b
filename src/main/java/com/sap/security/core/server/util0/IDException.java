package com.sap.security.core.server.util0;

/**
 * A checked exception that carries an {@link IDMessage}; its message is the message's text, or the cause's when
 * it was created from a plain exception.
 */
public class IDException extends Exception {
    private static final long serialVersionUID = 1L;

    private final IDMessage idMessage;

    public IDException(IDMessage idMessage, Throwable cause) {
        super(cause);
        this.idMessage = idMessage;
    }

    public IDException(Throwable cause) {
        this(null, cause);
    }

    public IDMessage getIDMessage() {
        return idMessage;
    }

    @Override
    public String getMessage() {
        if (idMessage != null) {
            return idMessage.formatNonLocalized();
        }
        return getCause() == null ? null : getCause().toString();
    }
}
