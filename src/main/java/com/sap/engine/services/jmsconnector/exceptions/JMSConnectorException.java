package com.sap.engine.services.jmsconnector.exceptions;

import com.sap.engine.services.jmsconnector.JMSConnectorResourceAccessor;

/**
 * An operation of the JMS connector failed; the message is the text of a message id
 * (see {@link JMSConnectorResourceAccessor}) with its argument.
 */
public class JMSConnectorException extends Exception {

    public JMSConnectorException(String messageId) {
        this(messageId, null, null);
    }

    public JMSConnectorException(String messageId, Throwable cause) {
        this(messageId, null, cause);
    }

    public JMSConnectorException(String messageId, Object arg) {
        this(messageId, arg, null);
    }

    public JMSConnectorException(String messageId, Object arg, Throwable cause) {
        super(JMSConnectorResourceAccessor.getMessage(messageId, arg) + (cause == null ? "" : " (" + cause + ")"), cause);
    }
}
