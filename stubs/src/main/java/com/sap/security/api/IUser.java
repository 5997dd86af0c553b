// Stand-in for SAP UME (com.sap.security.api.IUser): a user of the user management engine.
package com.sap.security.api;

import com.sap.engine.interfaces.security.SecurityThreadContext;

import java.security.AccessControlException;
import java.security.Permission;
import java.util.Locale;

public interface IUser {
    String getUniqueID();

    String getName();

    /** The user's locale preference, or null. */
    Locale getLocale();

    /** @throws AccessControlException unless the security service grants the permission to the user */
    default void checkPermission(Permission permission) {
        if (!SecurityThreadContext.isGranted(permission, getName())) {
            throw new AccessControlException("User " + getName() + " is not granted " + permission, permission);
        }
    }
}
