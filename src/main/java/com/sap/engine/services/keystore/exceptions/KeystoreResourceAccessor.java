package com.sap.engine.services.keystore.exceptions;

import com.sap.engine.services.keystore.server.KeyStoreServiceFrame;
import com.sap.tc.logging.SimpleLogger;

/**
 * Traces of the keystore service.
 */
public final class KeystoreResourceAccessor {

    private KeystoreResourceAccessor() {
    }

    public static void trace(int severity, String message) {
        SimpleLogger.trace(severity, KeyStoreServiceFrame.LOCATION, message);
    }

    public static void traceThrowable(int severity, String message, Throwable t) {
        SimpleLogger.traceThrowable(severity, KeyStoreServiceFrame.LOCATION, message, t);
    }
}
