// Stand-in for SAP logging (com.sap.tc.logging.SimpleLogger): static log and trace calls with message ids.
package com.sap.tc.logging;

public final class SimpleLogger {
    private SimpleLogger() {
    }

    public static boolean isWritable(int severity, LogController controller) {
        return controller.beLogged(severity);
    }

    public static LogRecord log(int severity, Category category, Location location, String msgId, String msg) {
        return category.write(severity, msgId, msg, null, null);
    }

    public static LogRecord log(int severity, Category category, Location location, String msgId, String msg,
                                Object[] args) {
        return category.write(severity, msgId, msg, args, null);
    }

    public static LogRecord trace(int severity, Location location, String msg) {
        return location.write(severity, null, msg, null, null);
    }

    public static LogRecord trace(int severity, Location location, String msgId, String msg) {
        return location.write(severity, msgId, msg, null, null);
    }

    public static LogRecord trace(int severity, Location location, String msgId, String msg, Object[] args) {
        return location.write(severity, msgId, msg, args, null);
    }

    public static LogRecord traceThrowable(int severity, Location location, String msg, Throwable t) {
        return location.write(severity, null, msg, null, t);
    }

    public static LogRecord traceThrowable(int severity, Location location, String msgId, String msg, Throwable t) {
        return location.write(severity, msgId, msg, null, t);
    }

    public static LogRecord traceThrowable(int severity, Location location, Throwable t, String msgId, String msg) {
        return location.write(severity, msgId, msg, null, t);
    }

    public static LogRecord traceThrowable(int severity, Location location, Throwable t, String msgId, String msg,
                                           Object[] args) {
        return location.write(severity, msgId, msg, args, t);
    }
}
