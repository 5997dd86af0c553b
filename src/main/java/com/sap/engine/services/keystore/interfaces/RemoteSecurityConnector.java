package com.sap.engine.services.keystore.interfaces;

import java.security.KeyStoreException;

/**
 * Security checks and code-based grants for callers that do not go through the keystore manager itself
 * (JMX tasks, administration).
 */
public interface RemoteSecurityConnector {

    /** @param params the operation, then the view and entry or property it is about */
    void checkPermission(String[] params) throws KeyStoreException;

    void grantPermission(String component, String permissionClass, String name, String actions)
            throws KeyStoreException;
}
