// Stand-in for the SAP deploy service: an operation succeeded with warnings; carries the operation's result.
package com.sap.engine.services.deploy.container;

import java.rmi.RemoteException;

public class WarningException extends RemoteException {
    private String[] result;

    public WarningException(String message) {
        super(message);
    }

    public String[] getResult() {
        return result;
    }

    public void setResult(String[] result) {
        this.result = result;
    }
}
