/*
 * Checked exception raised with a message for failures in scheduled import handling.
 */
package com.garravan.irt.devops.transport.scheduledimport.exception;

public class ScheduledImportException extends Exception {

    public ScheduledImportException(String message) {
        super(message);
    }
}
