package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.interfaces.security.SecurityContext;

import java.security.PrivilegedAction;

/**
 * A change of the security resources of the keystore, run on the system thread. It returns null when done,
 * else the exception that stopped it.
 */
abstract class SecurityResourceAction implements PrivilegedAction<Exception> {

    /** The user who asked for the change, taken on the calling thread. */
    protected final String user = UMESecurityConnector.getCurrentUser();

    protected abstract void change(SecurityContext security) throws Exception;

    public Exception run() {
        SecurityContext security = CodeBasedSecurityConnector.getSecurityContext();
        if (security == null) {
            return new IllegalStateException("The security service is not running");
        }
        try {
            change(security);
            return null;
        } catch (Exception e) {
            return e;
        }
    }
}
