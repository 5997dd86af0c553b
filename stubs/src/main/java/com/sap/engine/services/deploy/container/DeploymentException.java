// Stand-in for the SAP deploy service: an operation on an application failed.
package com.sap.engine.services.deploy.container;

import java.rmi.RemoteException;

public class DeploymentException extends RemoteException {
    public DeploymentException(String message) {
        super(message);
    }

    public DeploymentException(String message, Throwable cause) {
        super(message, cause);
    }
}
