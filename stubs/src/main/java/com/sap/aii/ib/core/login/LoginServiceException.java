// Stand-in for the PI login service's error (SAP XI login).
package com.sap.aii.ib.core.login;

public class LoginServiceException extends Exception {

    public LoginServiceException(String message) {
        super(message);
    }
}
