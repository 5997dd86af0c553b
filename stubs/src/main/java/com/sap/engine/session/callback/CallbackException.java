// Stand-in for the SAP engine session management (CSM): a callback handler failed.
package com.sap.engine.session.callback;

public class CallbackException extends Exception {
    private static final long serialVersionUID = 1L;

    public CallbackException(String message, Throwable cause) {
        super(message, cause);
    }
}
