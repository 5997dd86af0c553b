// Stand-in for SAP logging (com.sap.tc.logging.Location): a trace location over java.util.logging. Traces below
// ERROR are written only when the system property sap.trace.severity (a Severity number) allows them.
package com.sap.tc.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Location extends LogController {
    private static final Map<String, Location> LOCATIONS = new ConcurrentHashMap<>();

    private Location(String name) {
        super(name, Integer.getInteger("sap.trace.severity", Severity.ERROR));
    }

    public static Location getLocation(String name) {
        return LOCATIONS.computeIfAbsent(name, Location::new);
    }

    public static Location getLocation(Class<?> cls) {
        return getLocation(cls.getName());
    }

    public static Location getLocation(Object obj) {
        return getLocation(obj.getClass());
    }

    public boolean beDebug() {
        return beLogged(Severity.DEBUG);
    }

    public boolean bePath() {
        return beLogged(Severity.PATH);
    }

    public boolean beInfo() {
        return beLogged(Severity.INFO);
    }

    public boolean beWarning() {
        return beLogged(Severity.WARNING);
    }

    public boolean beError() {
        return beLogged(Severity.ERROR);
    }

    public LogRecord debugT(String msg) {
        return write(Severity.DEBUG, null, msg, null, null);
    }

    public LogRecord debugT(String subloc, String msg) {
        return write(Severity.DEBUG, null, subloc + ": " + msg, null, null);
    }

    public LogRecord debugT(String msg, Object[] args) {
        return write(Severity.DEBUG, null, msg, args, null);
    }

    public LogRecord pathT(String msg) {
        return write(Severity.PATH, null, msg, null, null);
    }

    public LogRecord pathT(String subloc, String msg) {
        return write(Severity.PATH, null, subloc + ": " + msg, null, null);
    }

    public LogRecord debugT(String subloc, String msg, Object[] args) {
        return write(Severity.DEBUG, null, subloc + ": " + msg, args, null);
    }

    public LogRecord infoT(String msg) {
        return write(Severity.INFO, null, msg, null, null);
    }

    public LogRecord infoT(String msg, Object[] args) {
        return write(Severity.INFO, null, msg, args, null);
    }

    public LogRecord warningT(String msg) {
        return write(Severity.WARNING, null, msg, null, null);
    }

    public LogRecord warningT(String subloc, String msg) {
        return write(Severity.WARNING, null, subloc + ": " + msg, null, null);
    }

    public LogRecord warningT(String msg, Object[] args) {
        return write(Severity.WARNING, null, msg, args, null);
    }

    public LogRecord errorT(String msg) {
        return write(Severity.ERROR, null, msg, null, null);
    }

    public LogRecord errorT(String msg, Object[] args) {
        return write(Severity.ERROR, null, msg, args, null);
    }

    public LogRecord fatalT(String msg) {
        return write(Severity.FATAL, null, msg, null, null);
    }

    public LogRecord traceThrowableT(int severity, String msg, Throwable t) {
        return write(severity, null, msg, null, t);
    }

    public LogRecord traceThrowableT(int severity, String msg, Object[] args, Throwable t) {
        return write(severity, null, msg, args, t);
    }

    public LogRecord traceThrowableT(int severity, String subloc, String msg, Throwable t) {
        return write(severity, null, subloc + ": " + msg, null, t);
    }

    public LogRecord traceThrowable(int severity, String subloc, String msg, Throwable t) {
        return traceThrowableT(severity, subloc, msg, t);
    }

    public void entering() {
        write(Severity.PATH, null, "Entering", null, null);
    }

    public void entering(String method) {
        write(Severity.PATH, null, "Entering " + method, null, null);
    }

    public void entering(String method, Object[] args) {
        write(Severity.PATH, null, "Entering " + method + java.util.Arrays.toString(args), null, null);
    }

    public void exiting() {
        write(Severity.PATH, null, "Exiting", null, null);
    }

    public void exiting(Object result) {
        write(Severity.PATH, null, "Exiting with " + result, null, null);
    }

    public void exiting(String method, Object result) {
        write(Severity.PATH, null, "Exiting " + method + " with " + result, null, null);
    }

    public void throwing(Throwable t) {
        write(Severity.WARNING, null, "Throwing", null, t);
    }

    public void throwing(String method, Throwable t) {
        write(Severity.WARNING, null, "Throwing from " + method, null, t);
    }

    public void catching(Throwable t) {
        write(Severity.WARNING, null, "Caught", null, t);
    }

    public void catching(String method, Throwable t) {
        write(Severity.WARNING, null, "Caught in " + method, null, t);
    }

    /** Traces the caught throwable here and logs it to the category. */
    public void catching(Category category, Throwable t) {
        catching(t);
        category.write(Severity.WARNING, null, "Caught at " + getName() + ": " + t, null, null);
    }
}
