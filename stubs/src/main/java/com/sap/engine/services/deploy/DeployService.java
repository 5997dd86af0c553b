// Stand-in for the SAP deploy service: the service interface "deploy" (deployment, removal, libraries,
// containers and listeners).
package com.sap.engine.services.deploy;

import com.sap.engine.services.deploy.container.ContainerInterface;
import com.sap.engine.services.deploy.container.DeployCommunicator;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

public interface DeployService extends Remote {
    /**
     * Deploys the archive with the container: the application is named by the property application_name (else
     * by the container from the archive), its vendor by provider_name (else sap.com). The other properties are
     * kept as the application's global data.
     *
     * @return {"Application : vendor/name"}
     * @throws com.sap.engine.services.deploy.container.WarningException deployed, with warnings (and the result)
     */
    String[] deploy(String archivePath, String containerName, String[] remoteSupport, Properties properties)
            throws RemoteException;

    void remove(String applicationName) throws RemoteException;

    /** The libraries deployed on the server, each with its files. */
    Hashtable<String, String[]> getServerLibraries() throws RemoteException;

    DeployCommunicator registerContainer(ContainerInterface container) throws RemoteException;

    void unregisterContainer(String containerName);

    void registerDeployListener(DeployListener listener);

    void unregisterDeployListener(DeployListener listener);
}
