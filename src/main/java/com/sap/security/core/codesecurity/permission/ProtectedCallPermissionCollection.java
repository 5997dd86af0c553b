package com.sap.security.core.codesecurity.permission;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A collection of {@link ProtectedCallPermission}s; it implies a permission that one of its members implies.
 */
public final class ProtectedCallPermissionCollection extends PermissionCollection {
    private static final long serialVersionUID = 1L;

    private final List<Permission> permissions = new ArrayList<>();

    public void add(Permission permission) {
        if (!(permission instanceof ProtectedCallPermission)) {
            throw new IllegalArgumentException("Not a ProtectedCallPermission: " + permission);
        }
        if (isReadOnly()) {
            throw new SecurityException("The permission collection is read-only");
        }
        synchronized (permissions) {
            permissions.add(permission);
        }
    }

    public boolean implies(Permission permission) {
        synchronized (permissions) {
            for (Permission p : permissions) {
                if (p.implies(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    public Enumeration<Permission> elements() {
        synchronized (permissions) {
            return Collections.enumeration(new ArrayList<>(permissions));
        }
    }
}
