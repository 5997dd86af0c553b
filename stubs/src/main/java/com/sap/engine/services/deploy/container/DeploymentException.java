// Stand-in for the SAP deploy service: an operation on an application failed.
package com.sap.engine.services.deploy.container;

import com.sap.localization.LocalizableTextFormatter;

import java.rmi.RemoteException;
import java.util.Locale;

public class DeploymentException extends RemoteException {
    public DeploymentException(String message) {
        super(message);
    }

    public DeploymentException(String message, Throwable cause) {
        super(message, cause);
    }

    public DeploymentException(LocalizableTextFormatter message) {
        super(message.format(Locale.ENGLISH));
    }

    public DeploymentException(LocalizableTextFormatter message, Throwable cause) {
        super(message.format(Locale.ENGLISH), cause);
    }
}
