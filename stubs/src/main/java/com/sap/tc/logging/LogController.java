// Stand-in for SAP logging (com.sap.tc.logging.LogController): the common base of Location and Category,
// writing through java.util.logging under the controller's name.
package com.sap.tc.logging;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LogController {
    private final String name;
    private final int minSeverity;
    final Logger logger;

    /** @param minSeverity the lowest severity written */
    LogController(String name, int minSeverity) {
        this.name = name;
        this.minSeverity = minSeverity;
        this.logger = Logger.getLogger(name);
    }

    public String getName() {
        return name;
    }

    public boolean beLogged(int severity) {
        return severity >= minSeverity && logger.isLoggable(Severity.toLevel(severity));
    }

    public boolean isValid() {
        return true;
    }

    LogRecord write(int severity, String msgId, String msg, Object[] args, Throwable t) {
        Level level = Severity.toLevel(severity);
        if (!beLogged(severity)) {
            return null;
        }
        String text = args == null || args.length == 0 || msg == null ? msg : MessageFormat.format(msg, args);
        if (msgId != null) {
            text = "[" + msgId + "] " + text;
        }
        logger.log(level, text, t);
        return new LogRecord(msgId, text, severity);
    }

    public LogRecord logT(int severity, String msg) {
        return write(severity, null, msg, null, null);
    }

    public LogRecord logT(int severity, String msg, Object[] args) {
        return write(severity, null, msg, args, null);
    }

    public LogRecord log(int severity, String msg) {
        return write(severity, null, msg, null, null);
    }

    public LogRecord log(int severity, String msg, Object[] args) {
        return write(severity, null, msg, args, null);
    }
}
