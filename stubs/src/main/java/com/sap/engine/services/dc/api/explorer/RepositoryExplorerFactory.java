// Stand-in for the SAP Deploy Controller client API: makes explorers of the deployed components.
package com.sap.engine.services.dc.api.explorer;

import com.sap.engine.services.deploy.DeployServiceFrame;

public class RepositoryExplorerFactory {
    private final DeployServiceFrame engine;

    public RepositoryExplorerFactory(DeployServiceFrame engine) {
        this.engine = engine;
    }

    public RepositoryExplorer createRepositoryExplorer() {
        return new RepositoryExplorer(engine);
    }
}
