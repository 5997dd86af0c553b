// Stand-in for the SAP engine session management: details of the request a thread executes (for a P4 call the
// connection's properties) and the client's host.
package com.sap.engine.session.exec;

public class ExecutionDetails<T> {
    private final T details;
    private final String host;

    public ExecutionDetails(T details, String host) {
        this.details = details;
        this.host = host;
    }

    public T getExecutionDetails() {
        return details;
    }

    public String getHost() {
        return host;
    }
}
