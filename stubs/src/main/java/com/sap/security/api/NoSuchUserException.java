// Stand-in for SAP UME (com.sap.security.api.NoSuchUserException): no user of the given ID exists.
package com.sap.security.api;

public class NoSuchUserException extends UMException {
    private static final long serialVersionUID = 1L;

    public NoSuchUserException(String message) {
        super(message);
    }
}
