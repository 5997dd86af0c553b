// Stand-in for SAP's security audit log as UME writes to it (com.sap.security.core.util.SecurityAudit): records of
// security events (such as LOGIN.OK, LOGIN.ERROR, LOGOFF.OK) with the user and details, kept in memory and written
// to the category /System/Security. The events audited are those listed in the system property
// sap.security.audit.events (comma-separated), every event when it is not set.
package com.sap.security.core.util;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SecurityAudit {
    private static final Location LOCATION = Location.getLocation(SecurityAudit.class);
    private static final List<Record> RECORDS = Collections.synchronizedList(new ArrayList<>());

    private SecurityAudit() {
    }

    /** One audit record. */
    public static final class Record {
        public final String event;
        public final String user;
        public final Map<String, String> details;

        Record(String event, String user, Map<String, String> details) {
            this.event = event;
            this.user = user;
            this.details = details == null ? Map.of() : Collections.unmodifiableMap(new TreeMap<>(details));
        }

        @Override
        public String toString() {
            return event + " user=" + user + " " + details;
        }
    }

    public static boolean isLogged(String event) {
        String events = System.getProperty("sap.security.audit.events");
        return events == null || Arrays.asList(events.split("\\s*,\\s*")).contains(event);
    }

    public static void log(String event, String user, Map<String, String> details) {
        if (!isLogged(event)) {
            return;
        }
        Record record = new Record(event, user, details);
        RECORDS.add(record);
        Category.SYS_SECURITY.infoT(LOCATION, "Security audit: " + record);
    }

    /** The records written so far, oldest first. */
    public static List<Record> getRecords() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }
}
