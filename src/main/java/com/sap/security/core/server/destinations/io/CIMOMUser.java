package com.sap.security.core.server.destinations.io;

import com.sap.cim.api.security.CIMUser;

/**
 * Internal User for authentication at Java CIM Server
 */

public class CIMOMUser extends CIMUser {
    /**
     * Single shared instance; the private constructor prevents any other instances.
     */
    public static final CIMOMUser DestinationCIMOMAdmin = new CIMOMUser();

    private CIMOMUser() {
        // completely internal user
    }

    public void checkRole(String role) {
    }

    public String getName() {
        return "DestinationAdmin";
    }

    /**
     * Reports membership in every role, and checkRole never throws.
     */
    public boolean isInRole(String role) {
        return true;
    }
}
