package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.interfaces.security.SecurityContext;

/**
 * Removes the security resources of a view and of its entries and properties.
 */
public class RemoveViewPermissions extends SecurityResourceAction {

    private final String view;

    public RemoveViewPermissions(String view) {
        this.view = view;
    }

    protected void change(SecurityContext security) {
        security.removeResource(UMESecurityConnector.resource(view, null));
    }
}
