// Stand-in for the SAP engine kernel (cluster manager): a one-node cluster.
package com.sap.engine.frame.cluster;

public class ClusterContext {
    private final ClusterMonitor monitor;

    public ClusterContext(String clusterName, int clusterId) {
        ClusterElement current = () -> clusterId;
        monitor = new ClusterMonitor() {
            public String getClusterName() {
                return clusterName;
            }

            public ClusterElement getCurrentParticipant() {
                return current;
            }
        };
    }

    public ClusterMonitor getClusterMonitor() {
        return monitor;
    }
}
