// Stand-in for the SAP Deploy Controller client API: a connection to the engine.
package com.sap.engine.services.dc.api;

import com.sap.engine.services.deploy.DeployServiceFrame;
import com.sap.engine.services.dc.api.util.DALog;

public class Client {
    private final ComponentManager componentManager;
    private final DALog log;

    Client(DeployServiceFrame engine, DALog log) {
        this.componentManager = new ComponentManager(engine, log);
        this.log = log;
    }

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public void close() {
        log.info("Disconnected from the engine");
    }
}
