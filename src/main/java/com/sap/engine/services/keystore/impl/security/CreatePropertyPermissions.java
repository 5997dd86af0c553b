package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.interfaces.security.SecurityContext;

/**
 * Creates the security resource of a new view property, owned by the creating user.
 */
public class CreatePropertyPermissions extends SecurityResourceAction {

    private final String view;
    private final String key;

    public CreatePropertyPermissions(String view, String key) {
        this.view = view;
        this.key = key;
    }

    protected void change(SecurityContext security) {
        security.createResource(UMESecurityConnector.resource(view, key), user);
    }
}
