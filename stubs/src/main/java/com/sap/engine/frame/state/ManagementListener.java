// Stand-in for the SAP engine kernel (service state): a client listening to a service's management interface.
package com.sap.engine.frame.state;

import java.util.EventListener;

public interface ManagementListener extends EventListener {
}
