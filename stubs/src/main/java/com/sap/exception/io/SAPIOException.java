// Stand-in for SAP exceptions (com.sap.exception.io.SAPIOException): an IOException thrown at a trace location.
package com.sap.exception.io;

import com.sap.tc.logging.Location;

import java.io.IOException;

public class SAPIOException extends IOException {
    private static final long serialVersionUID = 1L;

    public SAPIOException(Location location, Throwable cause) {
        super(cause);
    }

    public SAPIOException(Location location, String message) {
        super(message);
    }
}
