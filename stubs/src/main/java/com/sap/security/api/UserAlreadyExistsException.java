// Stand-in for SAP UME (com.sap.security.api.UserAlreadyExistsException): a user of the logon ID exists already.
package com.sap.security.api;

public class UserAlreadyExistsException extends UMException {
    private static final long serialVersionUID = 1L;

    public UserAlreadyExistsException(String message) {
        super(message);
    }
}
