// Stand-in for the SAP engine kernel (configuration manager): a committed change of a listened configuration.
package com.sap.engine.frame.core.configuration;

public class ChangeEvent {
    private final String path;
    private final ChangeEvent[] details;

    ChangeEvent(String path, ChangeEvent[] details) {
        this.path = path;
        this.details = details;
    }

    public String getPath() {
        return path;
    }

    /** The changes one by one (the stand-in reports one per listened configuration). */
    public ChangeEvent[] getDetailedChangeEvents() {
        return details;
    }
}
