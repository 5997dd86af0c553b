/*
 * Authentication setting type whose nested enum lists six authentication kinds, from NONE to
 * LOGON_TICKET.
 */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

/*
 * 
 * Controls the authentication to the destination.
 * 
 */

public interface AuthenticationFeatureSetting extends SecurityFeatureSetting {
    public static enum AuthenticationType {
        NONE,
        BASIC,
        BASIC_USERMAPPING,
        X509,
        ASSERTION_TICKET,
        LOGON_TICKET
    };
}
