// Stand-in for the SAP connector interface: a managed connection factory the connector service starts when its
// connection factory opens and stops when it closes.
package com.sap.engine.interfaces.connector;

public interface ManagedConnectionFactoryActivation {
    void start();

    void stop();
}
