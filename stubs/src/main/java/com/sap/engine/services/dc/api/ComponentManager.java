// Stand-in for the SAP Deploy Controller client API: the deployment operations of a connection.
package com.sap.engine.services.dc.api;

import com.sap.engine.services.deploy.DeployServiceFrame;
import com.sap.engine.services.dc.api.deploy.DeployProcessor;
import com.sap.engine.services.dc.api.explorer.RepositoryExplorerFactory;
import com.sap.engine.services.dc.api.undeploy.UndeployProcessor;
import com.sap.engine.services.dc.api.util.DALog;

public class ComponentManager {
    private final DeployServiceFrame engine;
    private final DALog log;

    ComponentManager(DeployServiceFrame engine, DALog log) {
        this.engine = engine;
        this.log = log;
    }

    public DeployProcessor getDeployProcessor() {
        return new DeployProcessor(engine, log);
    }

    public UndeployProcessor getUndeployProcessor() {
        return new UndeployProcessor(engine, log);
    }

    public RepositoryExplorerFactory getRepositoryExplorerFactory() {
        return new RepositoryExplorerFactory(engine);
    }
}
