/*
 * Gates applocking actions on a secure mode kept in a static field. setSecureMode validates the
 * "secureMode" property and stores the result, and checkAccessPermission reads that stored mode on
 * each call. When the mode is OFF the check is skipped. In the other modes the permission is
 * checked through the security thread context, and a denial is always logged but is thrown only
 * when the mode is not PREVIEW.
 */
package com.sap.engine.services.applocking;

import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.tc.logging.Location;

import java.security.Permission;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

public class AppLockingAccessPermissionProvider {
	private static final Location LOCATION = Location.getLocation(AppLockingAccessPermissionProvider.class);
	
	//permission target name
	private static final String NAMESPACE_APP_LOCKING = "applocking";
	
	//permission action names
	public static final String ACTION_APP_LOCKING_ADMINISTRATIVE = "app_locking_administrative";
	public static final String ACTION_LOGICAL_LOCKING_CREATE = "logical_locking_create";
	
	private static final String SECURE_MODE_PROP_NAME = "secureMode";
	
	public static final String SECURE_MODE_DISABLED = "OFF";
	public static final String SECURE_MODE_PREVIEW = "PREVIEW";
	public static final String SECURE_MODE_ENABLED = "ON";
	
	/**
	 * Starts as OFF, so every check passes until setSecureMode stores another value.
	 */
	private static String secureMode = SECURE_MODE_DISABLED;
	
	private static final Set<String> SECURE_MODES;
	
	static {
		Set<String> secureModes = new HashSet<String>();
		secureModes.add(SECURE_MODE_DISABLED);
		secureModes.add(SECURE_MODE_PREVIEW);
		secureModes.add(SECURE_MODE_ENABLED);
		SECURE_MODES = Collections.unmodifiableSet(secureModes);
	}
	
	static void setSecureMode(Properties properties, boolean duringServiceStart) {
		secureMode = validateAndGetSecureMode(properties, duringServiceStart);
	}
	
	public static String validateAndGetSecureMode(Properties properties, boolean duringServiceStart) {
		// A missing property counts as OFF. A present value is trimmed but keeps its case, because
		// only the set lookup uppercases it, so " on " is returned as "on".
		String secureMode = properties.getProperty(SECURE_MODE_PROP_NAME);
		if(secureMode != null) {
			secureMode = secureMode.trim();
		} else {
			secureMode = SECURE_MODE_DISABLED;
		}
		
		if (!SECURE_MODES.contains(secureMode.toUpperCase(Locale.ENGLISH))) {//case-insensitive validation
			String errorMessage = "Unknown value specified for applocking service property, " 
				+ "Property:" + SECURE_MODE_PROP_NAME + ", Value: " + secureMode 
				+ ", Allowed values: " + SECURE_MODES;
				
			IllegalArgumentException illArgExc = new IllegalArgumentException(errorMessage);
			LOCATION.traceThrowableT(500, "Can't start service applocking. Reason: ", illArgExc);
			
			// An invalid value read at service start falls back to OFF instead of failing the
			// start.
			if(duringServiceStart) {
				//just log error and continue with default
				return SECURE_MODE_DISABLED;
			} else {
				//propagate error so that the configuration change is not allowed to be applied
				throw illArgExc;
			}		
		}
		return secureMode;
	}
	
	public static void checkAccessPermission(String actionName){		
		// Compared ignoring case because the stored value keeps the case it was given, for example
		// "off".
		if(secureMode.equalsIgnoreCase(SECURE_MODE_DISABLED)) {
			return;
		}

		try {
			Permission applicationLockingAdministrative = new AppLockingAccessPermission(NAMESPACE_APP_LOCKING, actionName);
			// Audit logging is requested, and a guest user does not pass the check.
			boolean auditLog = true;
            boolean allowGuest=false;
            SecurityThreadContext.checkAuthorized(applicationLockingAdministrative, allowGuest, auditLog);
		} catch (SecurityException secExc) {
			SecurityException excToThrow = new SecurityException(
					"The user does not have permission: " + NAMESPACE_APP_LOCKING  + 
					", Action: " + actionName, secExc);
			LOCATION.traceThrowableT(500, "", excToThrow);
			// In PREVIEW a denied user still proceeds, so the mode only records denials.
			if (secureMode.equalsIgnoreCase(SECURE_MODE_PREVIEW)) {
				return; // just log error and continue execution
			}
			throw excToThrow;					
		}				
	}
}
