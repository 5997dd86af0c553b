// Stand-in for the SAP P4 (RMI) service: a P4 call failed in the protocol (such as a class the other side lacks).
package com.sap.engine.services.rmi_p4.exception;

public class P4BaseRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public P4BaseRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
