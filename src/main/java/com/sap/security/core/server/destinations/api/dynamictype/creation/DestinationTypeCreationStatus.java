/*
 * Collects status text lines and an integer status code for creating a destination type.
 */
package com.sap.security.core.server.destinations.api.dynamictype.creation;

import java.util.ArrayList;

/**
 * Returns the creation status messages to the caller.
 *
 */
public class DestinationTypeCreationStatus {

    public static final int STATUS_NA = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_OK = 2;

    ArrayList<String> statusList = new ArrayList<>();
    /**
     * Stays STATUS_NA until setStatus is called, and setStatus takes any int, not just the three
     * constants.
     */
    int status = STATUS_NA;

    public void addStatusText(String formatStr) {
        // Splits on newlines, so "a\nb" adds two entries. A trailing newline adds no empty entry,
        // because split drops trailing empty strings.
        String[] args = formatStr.split("\n");
        for(int i = 0; i < args.length; i++) {
            statusList.add(args[i]);
        }
    }

    public String[] getStatusTexts() {
        return statusList.toArray(new String[0]);
    }

    public String getSingleStatusString() {
        // Every entry gets its own newline, so entries a and b give "Creation Status:\na\nb\n".
        String tmp = new String("Creation Status:\n");
        for(String status:statusList) {
            tmp = tmp + status + "\n";
        }
        return tmp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
