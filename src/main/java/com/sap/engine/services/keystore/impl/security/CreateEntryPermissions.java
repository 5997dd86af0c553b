package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.interfaces.security.SecurityContext;

/**
 * Creates the security resource of a new entry, owned by the creating user.
 */
public class CreateEntryPermissions extends SecurityResourceAction {

    private final String view;
    private final String alias;

    public CreateEntryPermissions(String view, String alias) {
        this.view = view;
        this.alias = alias;
    }

    protected void change(SecurityContext security) {
        security.createResource(UMESecurityConnector.resource(view, alias), user);
    }
}
