// Stand-in for the SAP JStartup framework (the native launcher of the engine's Java nodes): the node's run mode,
// run action and index, which the launcher hands the JVM as the system properties jstartup.mode,
// jstartup.action and jstartup.nodeIndex (null when the node was not started by it).
package com.sap.bc.proj.jstartup;

public final class JStartupFramework {
    private JStartupFramework() {
    }

    public static String getRunMode() {
        return System.getProperty("jstartup.mode");
    }

    public static String getRunAction() {
        return System.getProperty("jstartup.action");
    }

    public static String getNodeIndex() {
        return System.getProperty("jstartup.nodeIndex");
    }
}
