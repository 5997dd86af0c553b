// Stand-in for the SAP engine security interface: authorization of the user logged on to the calling thread.
// The user is the one of the thread context's "security" object; a permission is granted to him as the action
// (permission actions) on the security resource named like the permission in the security service
// ("interfaces/security_api"). System threads (no or a system thread context) are authorized.
package com.sap.engine.interfaces.security;

import com.sap.engine.frame.core.thread.ThreadContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.tc.logging.Category;

import java.security.Permission;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public final class SecurityThreadContext {
    private SecurityThreadContext() {
    }

    public static void checkAuthorized(Permission permission, boolean allowGuest, boolean auditLog) {
        ThreadContext context = ThreadSystem.currentThreadContext();
        if (context == null || context.isSystem()) {
            return;
        }
        SecurityContextObject security = (SecurityContextObject) context.getContextObject("security");
        String user = security == null || security.getSession() == null ? null : security.getSession().getPrincipal().getName();
        boolean granted = user == null ? allowGuest : isGranted(permission, user);
        if (auditLog) {
            Category.SYS_SECURITY.infoT(null, "Authorization of " + (user == null ? "guest" : user) + " for " + permission
                    + (granted ? " granted" : " denied"));
        }
        if (!granted) {
            throw new SecurityException((user == null ? "Guest" : "User " + user) + " is not authorized for " + permission);
        }
    }

    /** Whether the security service grants the user the permission's actions on the resource of its name. */
    public static boolean isGranted(Permission permission, String user) {
        try {
            SecurityContext security = (SecurityContext) new InitialContext().lookup("interfaces/security_api");
            return security.isGranted(permission.getName(), permission.getActions(), user);
        } catch (NamingException e) {
            throw new SecurityException("The security service is not available", e);
        }
    }
}
