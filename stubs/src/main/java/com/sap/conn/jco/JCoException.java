// Stand-in for SAP JCo (com.sap.conn.jco): the error of a JCo call.
package com.sap.conn.jco;

public class JCoException extends Exception {
    private static final long serialVersionUID = 1L;

    public JCoException(String message, Throwable cause) {
        super(message, cause);
    }
}
