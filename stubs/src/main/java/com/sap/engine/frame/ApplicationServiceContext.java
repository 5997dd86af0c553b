// Stand-in for the SAP engine kernel (service frame): what the engine hands a starting service.
package com.sap.engine.frame;

import com.sap.engine.frame.cluster.ClusterContext;
import com.sap.engine.frame.container.ApplicationContainerContext;
import com.sap.engine.frame.core.CoreContext;
import com.sap.engine.frame.state.ServiceState;

public class ApplicationServiceContext {
    private final CoreContext coreContext;
    private final ApplicationContainerContext containerContext;
    private final ServiceState serviceState;
    private final ClusterContext clusterContext;

    public ApplicationServiceContext(CoreContext coreContext, ApplicationContainerContext containerContext,
                                     ServiceState serviceState, ClusterContext clusterContext) {
        this.coreContext = coreContext;
        this.containerContext = containerContext;
        this.serviceState = serviceState;
        this.clusterContext = clusterContext;
    }

    public CoreContext getCoreContext() {
        return coreContext;
    }

    public ApplicationContainerContext getContainerContext() {
        return containerContext;
    }

    public ServiceState getServiceState() {
        return serviceState;
    }

    public ClusterContext getClusterContext() {
        return clusterContext;
    }
}
