// Stand-in for the SAP engine kernel (system environment): the properties of the running engine. The host sets
// those that differ from the JVM's (such as user.dir, the server process folder of the instance).
package com.sap.engine.system;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SystemEnvironment {
    private static final Map<String, String> PROPERTIES = new ConcurrentHashMap<>();

    private SystemEnvironment() {
    }

    public static String getProperty(String name) {
        String value = PROPERTIES.get(name);
        return value != null ? value : System.getProperty(name);
    }

    public static void setProperty(String name, String value) {
        if (value == null) {
            PROPERTIES.remove(name);
        } else {
            PROPERTIES.put(name, value);
        }
    }
}
