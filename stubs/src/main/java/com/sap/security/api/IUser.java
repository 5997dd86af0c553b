// Stand-in for SAP UME (com.sap.security.api.IUser): a user of the user management engine.
package com.sap.security.api;

import com.sap.engine.interfaces.security.SecurityThreadContext;

import java.security.AccessControlException;
import java.security.Permission;
import java.security.Principal;
import java.util.Locale;

public interface IUser extends Principal {
    String getUniqueID();

    String getName();

    /** The user's locale preference, or null. */
    Locale getLocale();

    /** Whether the user is assigned to the role (by its unique ID). */
    default boolean isMemberOfRole(String roleUniqueId, boolean recursive) {
        return RoleStore.INSTANCE.isMember(roleUniqueId, getUniqueID());
    }

    /** The user's logon account, if the user store has one for the user. */
    default IUserAccount[] getUserAccounts() {
        return UMFactory.getUserFactory().checkAccount(getName(), null) ? new IUserAccount[]{this::getName} : new IUserAccount[0];
    }

    /** @throws AccessControlException unless the security service grants the permission to the user */
    default void checkPermission(Permission permission) {
        if (!SecurityThreadContext.isGranted(permission, getName())) {
            throw new AccessControlException("User " + getName() + " is not granted " + permission, permission);
        }
    }
}
