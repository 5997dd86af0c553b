// Stand-in for the SAP P4 (RMI) service: the trace location of P4.
package com.sap.engine.services.rmi_p4.exception;

import com.sap.tc.logging.Location;

public final class P4Logger {
    private static final Location LOCATION = Location.getLocation("com.sap.engine.services.rmi_p4");

    private P4Logger() {
    }

    public static Location getLocation() {
        return LOCATION;
    }
}
