package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.interfaces.security.SecurityContext;

/**
 * Creates the security resource of a new view, owned by the creating user.
 */
public class CreateViewPermissions extends SecurityResourceAction {

    private final String view;

    public CreateViewPermissions(String view) {
        this.view = view;
    }

    protected void change(SecurityContext security) {
        security.createResource(UMESecurityConnector.resource(view, null), user);
    }
}
