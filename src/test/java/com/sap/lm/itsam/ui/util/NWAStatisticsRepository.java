package com.sap.lm.itsam.ui.util;

import java.util.Hashtable;

/** The NetWeaver Administrator's plug-in statistics, for the tests. */
public class NWAStatisticsRepository {
    static long timeStamp = 42L;
    static Hashtable<String, long[]> pluginStatistics = new Hashtable<>();
    static String pluginsQueryInfo = "q".repeat(300);

    static {
        pluginStatistics.put("p", new long[]{5, 6});
    }
}
