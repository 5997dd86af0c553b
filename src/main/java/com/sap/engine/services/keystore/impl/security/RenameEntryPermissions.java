package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.interfaces.security.SecurityContext;

/**
 * Moves the security resource of an entry to its new alias.
 */
public class RenameEntryPermissions extends SecurityResourceAction {

    private final String view;
    private final String oldAlias;
    private final String newAlias;

    public RenameEntryPermissions(String view, String oldAlias, String newAlias) {
        this.view = view;
        this.oldAlias = oldAlias;
        this.newAlias = newAlias;
    }

    protected void change(SecurityContext security) {
        security.renameResource(UMESecurityConnector.resource(view, oldAlias), UMESecurityConnector.resource(view, newAlias));
    }
}
