// Stand-in for SAP UME (com.sap.security.api.UMException): an error of the user management engine.
package com.sap.security.api;

public class UMException extends Exception {
    private static final long serialVersionUID = 1L;

    public UMException(String message) {
        super(message);
    }
}
