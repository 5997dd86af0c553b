package com.sap.security.core.server.util0;

import com.sap.tc.logging.Location;

/** Trace helpers. */
public final class LogUtil {
    private LogUtil() {
    }

    /** Traces that the method is left with the exception. */
    public static void exitMethodWithException(Location location, String method, Exception e) {
        location.throwing(method, e);
    }
}
