package com.garravan.integration.directory.exception;

import com.garravan.integration.directory.dto.LogMessageCollection;

import java.util.Collections;
import java.util.List;

/**
 * Integration Directory operation failed: the request could not be made or the directory answered with errors
 */
public class DirectoryOperationException extends Exception {

    private final List<String> messageLog;
    private final transient LogMessageCollection logMessageCollection;

    public DirectoryOperationException(String message) {
        this(message, Collections.emptyList(), null);
    }

    public DirectoryOperationException(String message, List<String> messageLog, LogMessageCollection logMessageCollection) {
        super(messageLog.isEmpty() ? message : message + "\n" + String.join("\n", messageLog));
        this.messageLog = messageLog;
        this.logMessageCollection = logMessageCollection;
    }

    public List<String> getMessageLog() {
        return messageLog;
    }

    public LogMessageCollection getLogMessageCollection() {
        return logMessageCollection;
    }
}
