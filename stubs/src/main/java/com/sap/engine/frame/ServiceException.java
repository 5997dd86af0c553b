// Stand-in for the SAP engine kernel (service frame): a service could not be started.
package com.sap.engine.frame;

import com.sap.tc.logging.Location;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Location location, Throwable cause) {
        super(location.getName() + ": " + cause, cause);
    }
}
