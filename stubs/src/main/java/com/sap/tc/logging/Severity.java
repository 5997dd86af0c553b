// Stand-in for SAP logging (com.sap.tc.logging.Severity): the severity levels of the SAP logging API.
package com.sap.tc.logging;

public final class Severity {
    public static final int DEBUG = 100;
    public static final int PATH = 200;
    public static final int INFO = 300;
    public static final int WARNING = 400;
    public static final int ERROR = 500;
    public static final int FATAL = 600;
    public static final int NONE = 701;

    private Severity() {
    }

    static java.util.logging.Level toLevel(int severity) {
        if (severity <= DEBUG) {
            return java.util.logging.Level.FINE;
        } else if (severity <= PATH) {
            return java.util.logging.Level.FINER;
        } else if (severity <= INFO) {
            return java.util.logging.Level.INFO;
        } else if (severity <= WARNING) {
            return java.util.logging.Level.WARNING;
        }
        return java.util.logging.Level.SEVERE;
    }
}
