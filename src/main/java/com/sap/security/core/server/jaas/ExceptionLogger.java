package com.sap.security.core.server.jaas;

import com.sap.tc.logging.Location;

/** The trace location of the login modules. */
public final class ExceptionLogger {
    public static final Location LOCATION = Location.getLocation("com.sap.security.core.server.jaas");

    private ExceptionLogger() {
    }
}
