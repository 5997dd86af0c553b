// Stand-in for SAP logging (com.sap.tc.logging.LogRecord): what one write produced.
package com.sap.tc.logging;

public class LogRecord {
    private final String msgId;
    private final String msg;
    private final int severity;
    private final java.util.UUID id = java.util.UUID.randomUUID();

    public LogRecord(String msgId, String msg, int severity) {
        this.msgId = msgId;
        this.msg = msg;
        this.severity = severity;
    }

    public String getMsgClear() {
        return msg;
    }

    public String getMsgCode() {
        return msgId;
    }

    public java.util.UUID getId() {
        return id;
    }

    public int getSeverity() {
        return severity;
    }
}
