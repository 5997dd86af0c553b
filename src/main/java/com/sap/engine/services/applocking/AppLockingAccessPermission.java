package com.sap.engine.services.applocking;

import com.sap.engine.interfaces.security.ServiceAccessPermission;

/**
 * The permission to an action of the application locking service (name "applocking").
 */
public class AppLockingAccessPermission extends ServiceAccessPermission {

	private static final long serialVersionUID = 1L;

	public AppLockingAccessPermission(String name, String action) {
		super(name, action);
	}
}
