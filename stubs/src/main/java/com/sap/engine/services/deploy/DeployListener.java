// Stand-in for the SAP deploy service: hears of the operations on applications.
package com.sap.engine.services.deploy;

public interface DeployListener {
    void processApplicationEvent(DeployEvent event);
}
