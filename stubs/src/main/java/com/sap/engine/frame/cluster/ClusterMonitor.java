// Stand-in for the SAP engine kernel (cluster manager): the system name and the current node.
package com.sap.engine.frame.cluster;

public interface ClusterMonitor {
    String getClusterName();

    ClusterElement getCurrentParticipant();
}
