// Stand-in for the SAP engine kernel (service state): per-service state kept by the engine.
package com.sap.engine.frame.state;

import com.sap.engine.boot.EngineHost;
import com.sap.engine.frame.container.event.ContainerEventListener;

import java.io.File;
import java.util.Set;

public class ServiceState {
    private final EngineHost host;
    private final String serviceName;

    public ServiceState(EngineHost host, String serviceName) {
        this.host = host;
        this.serviceName = serviceName;
    }

    public void registerContainerEventListener(int mask, Set<String> names, ContainerEventListener listener) {
        host.addListener(mask, names, listener);
    }

    public void registerManagementInterface(ManagementInterface managementInterface) {
        host.setManagementInterface(serviceName, managementInterface);
    }

    public PersistentContainer getPersistentContainer() {
        return new PersistentContainer(new File(getWorkingDirectoryName(), "persistent"));
    }

    public String getWorkingDirectoryName() {
        return host.getServiceDirectory(serviceName).getPath();
    }
}
