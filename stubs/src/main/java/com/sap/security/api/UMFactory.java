// Stand-in for SAP UME (com.sap.security.api.UMFactory): the entry to the user management engine. The anonymous
// (guest) user is configured as in UME by the property ume.login.guest_user.uniqueids (its logon ID), here a system
// property, with its locale preference in ume.login.guest_user.locale (e.g. de_CH).
package com.sap.security.api;

import com.sap.security.api.srvUser.IServiceUserFactory;

import java.util.Locale;

public final class UMFactory {
    private UMFactory() {
    }

    /**
     * Users by logon ID: those created in the in-memory user store, with their logon account; any other logon ID
     * is found as a user without an account (it cannot log on).
     */
    public static IUserFactory getUserFactory() {
        return UserStore.INSTANCE;
    }

    public static IServiceUserFactory getServiceUserFactory() {
        return UserStore.INSTANCE;
    }

    public static IRoleFactory getRoleFactory() {
        return RoleStore.INSTANCE;
    }

    public static IAnonymousUserFactory getAnonymousUserFactory() {
        return () -> {
            String logonId = System.getProperty("ume.login.guest_user.uniqueids");
            if (logonId == null || logonId.isEmpty()) {
                throw new UMException("No anonymous user is configured (ume.login.guest_user.uniqueids)");
            }
            String locale = System.getProperty("ume.login.guest_user.locale");
            return new IUser() {
                public String getUniqueID() {
                    return "USER.PRIVATE_DATASOURCE.un:" + logonId;
                }

                public String getName() {
                    return logonId;
                }

                public Locale getLocale() {
                    return locale == null ? null : Locale.forLanguageTag(locale.replace('_', '-'));
                }

                public String toString() {
                    return getUniqueID();
                }
            };
        };
    }
}
