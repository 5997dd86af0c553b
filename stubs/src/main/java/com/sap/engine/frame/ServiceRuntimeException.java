// Stand-in for the SAP engine kernel (service frame): an unchecked service error with message id and arguments.
package com.sap.engine.frame;

public class ServiceRuntimeException extends RuntimeException {
    public ServiceRuntimeException(String msgId, Object[] args, Throwable cause) {
        super(msgId + (args == null ? "" : java.util.Arrays.toString(args)), cause);
    }
}
