// Stand-in for the SAP engine kernel (cluster manager): a cluster node.
package com.sap.engine.frame.cluster;

public interface ClusterElement {
    int getClusterId();

    default String getName() {
        return "server" + getClusterId();
    }
}
