// Stand-in for the SAP engine kernel (boot): the engine's system properties, read from the JVM's.
package com.sap.engine.boot;

public final class SystemProperties {
    private SystemProperties() {
    }

    public static String getProperty(String name) {
        return System.getProperty(name);
    }

    public static boolean getBoolean(String name) {
        return Boolean.parseBoolean(getProperty(name));
    }
}
