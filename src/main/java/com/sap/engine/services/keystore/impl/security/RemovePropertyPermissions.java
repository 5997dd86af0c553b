package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.interfaces.security.SecurityContext;

/**
 * Removes the security resource of a view property.
 */
public class RemovePropertyPermissions extends SecurityResourceAction {

    private final String view;
    private final String key;

    public RemovePropertyPermissions(String view, String key) {
        this.view = view;
        this.key = key;
    }

    protected void change(SecurityContext security) {
        security.removeResource(UMESecurityConnector.resource(view, key));
    }
}
