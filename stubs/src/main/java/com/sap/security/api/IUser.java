// Stand-in for SAP UME (com.sap.security.api.IUser): a user of the user management engine.
package com.sap.security.api;

import java.util.Locale;

public interface IUser {
    String getUniqueID();

    String getName();

    /** The user's locale preference, or null. */
    Locale getLocale();
}
