// Stand-in for the SAP engine kernel (service state): marks a service's management interface.
package com.sap.engine.frame.state;

public interface ManagementInterface {
}
