package com.sap.security.core.server.destinations.io;

import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;

public class ConfigurationManagerStorageMessage extends IDMessage {
    /**
     * RANGE FOR THIS MESSAGECLASS ASJ.dest.if
     */
    public static final String RANGE = "ASJ.dest.if";

    /**
     * Placeholder {0} takes the destination name and {1} its type.
     */
    public static final IDMessage.Msg2 ID0200_ERROR_CONFIGURATION_MANAGER = new IDMessage.Msg2(
            "0200",
            "No such destination {0} of type {1} exists  (See note 1161197 for additional information)",
            ConfigurationManagerStorageMessage.class);

    /**
     * Writes log and trace messages: <br>
     * Category: SYS_SECURITY <br>
     * Subcategory: destinations <br>
     * Severity: Warning <br>
     * <br>
     *
     * @see ConfigurationManagerStorageMessage#ID0200_ERROR_CONFIGURATION_MANAGER
     *
     * @param msg Message to write
     * @param LOCATION Location object (where)
     * @param methodname Methodname where log and trace are written to
     * @param root Cause of the failure (if available - null otherwise)
     */

    public static final void ID0200_ERROR_CONFIGURATION_MANAGER_log(IDMessage msg, Location LOCATION, String methodname, Exception root) {
        // Warning-level entry under the "destinations" subcategory of SYS_SECURITY. The value
        // "log+trace" clears neither flag in logAndTrace, so both are written. Severity 400
        // selects warningT there.
        Category C = Category.getCategory(Category.SYS_SECURITY, "destinations");
        String typ = "log+trace";
        int severity = 400;

        logAndTrace(msg, LOCATION, methodname, root, C, severity, typ);
        return;
    }

    /**
     * Prints the definition code built from this message class, using empty parameters.
     */
    public static void main(String args[]) throws Exception {
        System.out.println(ID0200_ERROR_CONFIGURATION_MANAGER.create("", "").getMessageClassDefinitionCode());
    }

    /**
     * A typ of "log" suppresses the trace and "trace" suppresses the log. Any other value,
     * including null, writes both.
     */
    public static final void logAndTrace(IDMessage msg, Location l, String methodname, Exception root, Category c, int severity, String typ) {
        boolean log = true;
        boolean trace = true;
        LogRecord rec = null;

        if ("log".equals(typ)) {
            trace = false;
        }

        if ("trace".equals(typ)) {
            log = false;
        }

        // The trace is skipped when the location or message is null. With a root cause it is
        // traced at any severity. Without one, only the exact values 100 to 600 produce a trace
        // entry.
        if (trace && l != null && msg != null) {
            if (root != null) {
                rec = l.traceThrowableT(severity, msg.formatNonLocalized(), root);
            } else {
                if (severity == 100)
                    rec = l.debugT(msg.formatNonLocalized());

                if (severity == 200)
                    rec = l.pathT(msg.formatNonLocalized());

                if (severity == 300)
                    rec = l.infoT(msg.formatNonLocalized());

                if (severity == 400)
                    rec = l.warningT(msg.formatNonLocalized());

                if (severity == 500)
                    rec = l.errorT(msg.formatNonLocalized());

                if (severity == 600)
                    rec = l.fatalT(msg.formatNonLocalized());
            }
        }

        if (log) {
            msg.log(severity, c, l, methodname);
        }
    }

    /**
     * Constructor used to reference to a certain msg id and to create msg w/ parameter instances
     *
     * @param msg instance of certain message
     * @param at Array of objects which hold actual parameters (if msg contains any)
     */

    public ConfigurationManagerStorageMessage(IDMessage.BaseMsg msg, Object[] at) {
        // Every message of this class is tagged with RANGE.
        super(msg, at, RANGE);
    }
}
