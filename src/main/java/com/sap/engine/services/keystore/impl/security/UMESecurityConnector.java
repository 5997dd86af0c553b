package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.frame.core.thread.ThreadContext;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.interfaces.security.SecurityContextObject;
import com.sap.engine.services.keystore.exceptions.BaseKeystoreException;
import com.sap.engine.services.keystore.server.KeyStoreServiceFrame;

import java.security.KeyStoreException;

/**
 * User-based checks: the user logged on to the calling thread must be granted the operation (or "ALL") on the
 * entry or property, on its view, or on the whole keystore, as security resources of the security service.
 */
public class UMESecurityConnector {

    private static final UMESecurityConnector CONNECTOR = new UMESecurityConnector();

    public static UMESecurityConnector getConnector() {
        return CONNECTOR;
    }

    /** The security resource of a view's entry or property, of a view (null name), or of the keystore. */
    public static String resource(String view, String name) {
        return "keystore" + (view == null ? "" : "/" + view + (name == null ? "" : "/" + name));
    }

    /** The user of the calling thread, or null. */
    public static String getCurrentUser() {
        ThreadContext context = KeyStoreServiceFrame.getCoreContext().getThreadSystem().getThreadContext();
        SecurityContextObject security = context == null ? null : (SecurityContextObject) context.getContextObject("security");
        return security == null || security.getSession() == null ? null : security.getSession().getPrincipal().getName();
    }

    public void checkPermissions(String[] params) throws KeyStoreException {
        SecurityContext security = CodeBasedSecurityConnector.getSecurityContext();
        String user = getCurrentUser();
        String view = params.length > 1 ? params[1] : null;
        String name = params.length > 2 ? params[2] : null;
        for (String resource : new String[]{resource(view, name), resource(view, null), resource(null, null)}) {
            if (security != null && security.isGranted(resource, params[0], user)) {
                return;
            }
        }
        throw new BaseKeystoreException("User [{0}] is not authorized to execute keystore operation [{1}] on [{2}]",
                new Object[]{user, params[0], resource(view, name)});
    }
}
