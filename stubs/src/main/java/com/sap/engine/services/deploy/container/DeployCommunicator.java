// Stand-in for the SAP deploy service: what a registered container may ask of the deploy service.
package com.sap.engine.services.deploy.container;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;

import java.rmi.RemoteException;

public interface DeployCommunicator {
    String[] getDeployedApplications() throws RemoteException;

    /** The applications that have a part in this container. */
    String[] getMyApplications() throws RemoteException;

    /** STARTED or STOPPED; null for an unknown application. */
    String getStatus(String applicationName) throws RemoteException;

    /** The application's configuration (apps/vendor/name), opened for reading by a handler of its own. */
    Configuration getAppConfigurationForReadAccess(String applicationName) throws ConfigurationException;

    /** A folder of the container below the deploy service's work folder. */
    String getMyWorkDirectory(String subPath);

    void startApplicationAndWait(String applicationName) throws RemoteException;

    void startApplicationLocalAndWait(String applicationName) throws RemoteException;

    void stopApplicationAndWait(String applicationName) throws RemoteException;

    void stopApplicationLocalAndWait(String applicationName) throws RemoteException;

    /** Opens the application's configuration (apps/vendor/name) for writing until the changes are made or rolled back. */
    Configuration startRuntimeChanges(String applicationName) throws RemoteException;

    /** Commits the changes, lets the container apply them and restarts a running application if asked to. */
    void makeRuntimeChanges(String applicationName, boolean restart) throws RemoteException;

    void rollbackRuntimeChanges(String applicationName) throws RemoteException;
}
