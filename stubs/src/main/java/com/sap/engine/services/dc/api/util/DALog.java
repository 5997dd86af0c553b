// Stand-in for the SAP Deploy Controller client API: the client's log, written to the caller's handler.
package com.sap.engine.services.dc.api.util;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class DALog {
    private final Handler handler;

    private DALog(Handler handler) {
        this.handler = handler;
    }

    public static DALog getInstance(Handler handler) {
        return new DALog(handler);
    }

    public void info(String message) {
        handler.publish(new LogRecord(Level.INFO, message));
    }
}
