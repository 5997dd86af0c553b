// Stand-in for the SAP transaction manager interface: a resource manager cannot give an XAResource for recovery.
package com.sap.engine.interfaces.transaction;

public class RMUnavailableException extends Exception {
    private static final long serialVersionUID = 1L;
    public RMUnavailableException(String message, Throwable cause, int errorCode) {
        super(message + " (error " + errorCode + ")", cause);
    }
}
