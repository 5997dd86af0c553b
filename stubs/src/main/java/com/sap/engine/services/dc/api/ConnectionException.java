// Stand-in for the SAP Deploy Controller client API: the engine cannot be reached.
package com.sap.engine.services.dc.api;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
