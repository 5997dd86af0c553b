package com.sap.engine.services.keystore.impl;

import com.sap.engine.services.keystore.impl.security.CodeBasedSecurityConnector;
import com.sap.engine.services.keystore.impl.security.SecurityRestrictionsChecker;
import com.sap.engine.services.keystore.interfaces.RemoteSecurityConnector;

import java.security.KeyStoreException;

/**
 * Checks operations with the service's security checker and grants code permissions with its code-based
 * connector.
 */
public class RemoteSecurityConnectorImpl implements RemoteSecurityConnector {

    private final CodeBasedSecurityConnector codeSecurity;
    private final SecurityRestrictionsChecker checker;

    public RemoteSecurityConnectorImpl(CodeBasedSecurityConnector codeSecurity, SecurityRestrictionsChecker checker) {
        this.codeSecurity = codeSecurity;
        this.checker = checker;
    }

    public void checkPermission(String[] params) throws KeyStoreException {
        checker.checkPermission(params);
    }

    public void grantPermission(String component, String permissionClass, String name, String actions)
            throws KeyStoreException {
        codeSecurity.grantPermission(component, permissionClass, name, actions);
    }
}
