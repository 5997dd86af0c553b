// Stand-in for the PI login service's refusal of a user (SAP XI login).
package com.sap.aii.ib.core.login;

public class UserAuthenticationException extends Exception {

    public UserAuthenticationException(String message) {
        super(message);
    }
}
