package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.interfaces.security.SecurityContext;

/**
 * Removes the security resource of an entry.
 */
public class RemoveEntryPermissions extends SecurityResourceAction {

    private final String view;
    private final String alias;

    public RemoveEntryPermissions(String view, String alias) {
        this.view = view;
        this.alias = alias;
    }

    protected void change(SecurityContext security) {
        security.removeResource(UMESecurityConnector.resource(view, alias));
    }
}
