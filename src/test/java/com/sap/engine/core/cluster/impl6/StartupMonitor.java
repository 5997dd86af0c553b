package com.sap.engine.core.cluster.impl6;

/** The kernel's start times, for the tests. */
public class StartupMonitor {
    static long timestampStarting = 1000L;
    static long timestampStartingApps = 2000L;
    static long timestampRunning = 3000L;
}
