// Stand-in for SAP logging (com.sap.tc.logging.Category): a log category over java.util.logging.
package com.sap.tc.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Category extends LogController {
    private static final Map<String, Category> CATEGORIES = new ConcurrentHashMap<>();

    public static final Category SYS_SERVER = getCategory("/System/Server");
    public static final Category SYS_SECURITY = getCategory("/System/Security");
    public static final Category SYS_CHANGES = getCategory("/System/Changes");

    private Category(String name) {
        super(name, Severity.INFO);
    }

    public static Category getCategory(String name) {
        return CATEGORIES.computeIfAbsent(name, Category::new);
    }

    public static Category getCategory(Category parent, String name) {
        return getCategory(parent.getName() + "/" + name);
    }

    public LogRecord errorT(Location location, String msg) {
        return write(Severity.ERROR, null, msg, null, null);
    }

    public LogRecord warningT(Location location, String msg) {
        return write(Severity.WARNING, null, msg, null, null);
    }

    public LogRecord infoT(Location location, String msg) {
        return write(Severity.INFO, null, msg, null, null);
    }

    public LogRecord logT(int severity, Location location, String msg) {
        return write(severity, null, msg, null, null);
    }

    public LogRecord logT(int severity, Location location, String subloc, String msg, Object[] args) {
        return write(severity, null, subloc + ": " + msg, args, null);
    }
}
