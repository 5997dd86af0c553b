package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.lib.security.domain.ProtectionDomainFactory;
import com.sap.engine.services.keystore.exceptions.BaseKeystoreException;

import java.security.KeyStoreException;
import java.security.Permission;
import java.security.Permissions;
import java.security.SecurityPermission;
import java.util.HashMap;
import java.util.Map;

/**
 * Code-based checks: every application whose code is on the call stack must hold a permission implying
 * SecurityPermission("keystore.&lt;operation&gt;.&lt;view&gt;.&lt;entry&gt;"). Services, libraries and interfaces
 * of the engine are trusted.
 */
public class CodeBasedSecurityConnector {

    /** The permissions granted to applications. */
    public static final CodeBasedSecurityConnector domains = new CodeBasedSecurityConnector();

    private static SecurityContext securityContext;

    private final Map<String, Permissions> granted = new HashMap<>();

    public static CodeBasedSecurityConnector getConnector() {
        return domains;
    }

    public static synchronized void securityIsAvailable(SecurityContext context) {
        securityContext = context;
    }

    public static synchronized void securityIsNotAvailable() {
        securityContext = null;
    }

    static synchronized SecurityContext getSecurityContext() {
        return securityContext;
    }

    /** Grants the component a permission of the class, built from name and actions. */
    public void grantPermission(String component, String permissionClass, String name, String actions)
            throws KeyStoreException {
        Permission permission;
        try {
            Class<?> type = Class.forName(permissionClass);
            try {
                permission = (Permission) type.getConstructor(String.class, String.class).newInstance(name, actions);
            } catch (NoSuchMethodException e) {
                permission = (Permission) type.getConstructor(String.class).newInstance(name);
            }
        } catch (Exception e) {
            throw new BaseKeystoreException("Permission {0}({1}, {2}) cannot be created", new Object[]{permissionClass, name, actions}, e);
        }
        synchronized (granted) {
            granted.computeIfAbsent(component, c -> new Permissions()).add(permission);
        }
    }

    static boolean isEngineComponent(String component) {
        return component.startsWith("service:") || component.startsWith("library:") || component.startsWith("interface:");
    }

    public void checkPermissions(String[] params) throws KeyStoreException {
        Permission needed = new SecurityPermission("keystore." + String.join(".", params));
        for (String component : ProtectionDomainFactory.getEffectiveComponentsOfCurrentCall()) {
            if (isEngineComponent(component)) {
                continue;
            }
            Permissions permissions;
            synchronized (granted) {
                permissions = granted.get(component);
            }
            if (permissions == null || !permissions.implies(needed)) {
                throw new BaseKeystoreException("Application [{0}] is not authorized to execute keystore operation [{1}]",
                        new Object[]{component, needed.getName()});
            }
        }
    }
}
