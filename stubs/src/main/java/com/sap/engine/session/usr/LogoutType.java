// Stand-in for the SAP engine session management (CSM): why a user context logged out.
package com.sap.engine.session.usr;

public enum LogoutType {
    /** Ended by the engine or an administrator (such as for a removed user). */
    ADMIN,
    /** The HTTP sessions of the client expired. */
    EXPIRED_HTTP
}
