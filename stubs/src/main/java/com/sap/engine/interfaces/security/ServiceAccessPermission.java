// Stand-in for the SAP engine security interface: a permission to an action of an engine service, by the
// service's permission name and the action ("" or "*" stands for every action).
package com.sap.engine.interfaces.security;

import java.security.Permission;
import java.util.Objects;

public class ServiceAccessPermission extends Permission {
    private final String actions;

    public ServiceAccessPermission(String name, String actions) {
        super(name);
        this.actions = actions == null ? "" : actions;
    }

    @Override
    public boolean implies(Permission permission) {
        return permission != null && permission.getClass() == getClass() && getName().equals(permission.getName())
                && (actions.isEmpty() || actions.equals("*") || actions.equals(permission.getActions()));
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && getName().equals(((Permission) obj).getName())
                && actions.equals(((Permission) obj).getActions());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), getName(), actions);
    }

    @Override
    public String getActions() {
        return actions;
    }
}
