// Stand-in for the SAP Deploy Controller client API: finds deployed components (the stand-in: libraries).
package com.sap.engine.services.dc.api.explorer;

import com.sap.engine.services.deploy.DeployServiceFrame;

import java.rmi.RemoteException;

public class RepositoryExplorer {
    private final DeployServiceFrame engine;

    RepositoryExplorer(DeployServiceFrame engine) {
        this.engine = engine;
    }

    /** The deployed SDA vendor/name, or null. */
    public String findSda(String name, String vendor) throws RepositoryExplorerException {
        try {
            return engine.isLibraryDeployed(vendor + "/" + name) ? vendor + "/" + name : null;
        } catch (RemoteException e) {
            throw new RepositoryExplorerException(e.getMessage(), e);
        }
    }
}
