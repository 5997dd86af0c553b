package com.sap.engine.services.jndi;

import com.sap.engine.frame.state.ManagementListener;

/**
 * The management interface of the JNDI service as remote clients call it (through PermissionAdministratorp4_Skel).
 */
public interface PermissionAdministrator extends JNDIManagementInterface {

  void registerManagementListener(ManagementListener managementListener);
}
