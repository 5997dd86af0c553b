// Stand-in for the SAP Deploy Controller client API: undeploys components (the stand-in: libraries).
package com.sap.engine.services.dc.api.undeploy;

import com.sap.engine.services.deploy.DeployServiceFrame;
import com.sap.engine.services.dc.api.util.DALog;

import java.rmi.RemoteException;

public class UndeployProcessor {
    private final DeployServiceFrame engine;
    private final DALog log;

    public UndeployProcessor(DeployServiceFrame engine, DALog log) {
        this.engine = engine;
        this.log = log;
    }

    public UndeployItem createUndeployItem(String name, String vendor) {
        return new UndeployItem(name, vendor);
    }

    public void undeploy(UndeployItem[] items) throws RemoteException {
        for (UndeployItem item : items) {
            engine.removeLibrary(item.getVendor() + "/" + item.getName());
            log.info("Undeployed " + item.getVendor() + "/" + item.getName());
        }
    }
}
