// Stand-in for the SAP engine security library (com.sap.engine.lib.security.Principal): a named principal that
// records how it was authenticated.
package com.sap.engine.lib.security;

import java.io.Serializable;

public class Principal implements java.security.Principal, Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private String authenticationMethod;

    public Principal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAuthenticationMethod() {
        return authenticationMethod;
    }

    public void setAuthenticationMethod(String authenticationMethod) {
        this.authenticationMethod = authenticationMethod;
    }

    @Override
    public String toString() {
        return name;
    }
}
