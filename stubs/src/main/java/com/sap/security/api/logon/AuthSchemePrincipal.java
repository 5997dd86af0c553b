// Stand-in for SAP UME (com.sap.security.api.logon.AuthSchemePrincipal): names the authentication scheme a logon
// is made with.
package com.sap.security.api.logon;

import java.io.Serializable;
import java.security.Principal;

public class AuthSchemePrincipal implements Principal, Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;

    public AuthSchemePrincipal(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
