// Stand-in for the SAP engine security interface: the login session of a user.
package com.sap.engine.interfaces.security;

import java.security.Principal;

public class SecuritySession {
    private final Principal principal;

    public SecuritySession(Principal principal) {
        this.principal = principal;
    }

    public Principal getPrincipal() {
        return principal;
    }
}
