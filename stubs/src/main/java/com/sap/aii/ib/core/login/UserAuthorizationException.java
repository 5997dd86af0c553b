// Stand-in for the PI server's refusal of an operation the user may not do (SAP XI login).
package com.sap.aii.ib.core.login;

public class UserAuthorizationException extends Exception {

    public UserAuthorizationException(String message) {
        super(message);
    }
}
