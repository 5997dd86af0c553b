// Stand-in for SAP logging (com.sap.tc.logging.LoggingUtilities): helpers for log and exception texts.
package com.sap.tc.logging;

import java.text.MessageFormat;

public final class LoggingUtilities {
    private LoggingUtilities() {
    }

    /** The message with its ID, the pattern filled with the arguments. */
    public static String createExceptionMessage(String messageId, String pattern, Object[] args) {
        return "[" + messageId + "] " + MessageFormat.format(pattern, args);
    }
}
