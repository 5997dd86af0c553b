package com.sap.engine.services.applocking;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.services.deploy.DeployEvent;
import com.sap.engine.services.deploy.DeployListener;
import com.sap.engine.services.deploy.container.ProgressEvent;
import com.sap.tc.logging.Location;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * AppFailoverModeDeployListener are called when any of the applications is deployed or removed.
 * Another case when these listeners are notified is that some configuration property changed and/or the 
 * application is restarted.
 * This class monitors when application is restarted or its configuration changed and its task is to read 
 * 'fail-over' property from application configuration 'globalData' sheet and store its new value in the 
 * proper map within 'applocking' service. 
 */
public class AppFailoverModeDeployListener implements DeployListener {

	/**
	 * Builds each application's failover-mode map entry from deploy events and the application's
	 * configuration. An application missing from the map counts as "disable". A value starting
	 * with NEGATIVE_PREFIX marks a failed read.
	 */
	private static final Location LOCATION = Location.getLocation(AppFailoverModeDeployListener.class);
	
	private static final String GLOBAL_APPS_PATH = "apps"; // Global Apps configuration path.
	private static final String APP_GLOBAL_DATA_PROPERTY_SHEET = "globalData"; // Application CDP.
	private static final String FAILOVER_PROPERTY = "failover";
	static final String FAILOVER_PROPERTY_DEFAULT_VALUE = "disable";
	static final String NEGATIVE_PREFIX = "-";
	
	/**
	 * Default constructor.
	 */
	public AppFailoverModeDeployListener() { }
	
	/**
	 * Whenever some of the applications is deployed, started, restarted an action for this application is taken.
	 * Namely here we take the event when the application is successfully deployed, started, restarted and
	 * retrieve its fail-over mode property value.
	 * @see DeployEvent#getAction()
	 * @see #processApplicationFailoverModeProperty(String)
	 */
	public void processApplicationEvent( DeployEvent deployEvent ) {
		final String METHOD = "processApplicationEvent(" + deployEvent + ")";
		final byte action = deployEvent.getAction();
		final byte actionType = deployEvent.getActionType();
		final String applicationName = deployEvent.getComponentName(); 
		if ( LOCATION.beDebug() ) {
			LOCATION.debugT(METHOD, ", actionType '" + actionType + "'" +
					", Application '" + applicationName + "'" +  
					", Action '" + action + "'. ");
		} 
		// && binds tighter than ||, so each actionType matches only the two action codes paired
		// with it.
		if ( (actionType == 9) && 
				((action == 2) || (action == 0)) ||
			(actionType == 6) && 
				((action == 3) || (action == 1))  ||
			(actionType == 12) && 
				((action == 3) || (action == 1)) ) {
			
			// Process the start of the application which triggers retrieval of the fail-over mode property.
			try {
				processApplicationFailoverModeProperty(applicationName);				
			} catch(Throwable thr) {
				// Any failure, including the RuntimeException from existsConfiguration, is only
				// traced, so this listener never throws back to the event source.
				LOCATION.traceThrowableT(500, METHOD, "Error: ", thr);
			}
		} else if ( (actionType == 8) && ((action == 2) 
				|| (action == 0))){
			// The application is undeployed. Remove the application from the map which holds the 
			// fail-over mode property of all applications.
			if (AppLockingApplicationFrame.getAppsFailoverModeMap().containsKey(applicationName)){
				if ( LOCATION.beDebug() ) {
					LOCATION.debugT(METHOD, ", actionType '" + actionType + "'" +
							", Application '" + applicationName + "'" +  
							", Action '" + action + "', " +
									"Removing application data from map.");
				}
				// Undeploy drops the entry outright, so a later lookup sees the application as
				// "disable".
				AppLockingApplicationFrame.getAppsFailoverModeMap().remove(applicationName);
			}
		}
	}

	public void callbackLost(String serverName) { 
		// Not needed for this listener.
	}
	
	public void processContainerEvent( ProgressEvent progressEvent ) { 
		// Not needed for this listener.
	}
	
	public void processInterfaceEvent( DeployEvent deployEvent ) { 
		// Not needed for this listener.
	}
	
	public void processLibraryEvent( DeployEvent deployEvent ) { 
		// Not needed for this listener.
	}
	
	public void processReferenceEvent( DeployEvent deployEvent ) { 
		// Not needed for this listener.
	}
	
	public void processServiceEvent( DeployEvent deployEvent ) { 
		// Not needed for this listener.
	}
	
	public void processStandaloneModuleEvent( DeployEvent deployEvent ) { 
		// Not needed for this listener.
	}
	
	public void serverAdded( String serverName ) { 
		// Not needed for this listener.
	}

	/**
	 * Each application when started has property sheet 'globalData' of CDP type. 
	 * One of its property is property 'failover'. Whenever its value is set to disable
	 * the application should not be locked if the server goes down.
	 * Obtain the value of the property 'failover' for the given application, 
	 * using path 'apps/[ApplicationName]/globalData/failover' and store its value
	 * into map 'appsFailoverModeMap' of 'applocking' service.
	 */
	public void processApplicationFailoverModeProperty(String applicationName) {
		final String METHOD = "processApplicationFailoverModeProperty(String applicationName)";
		if (LOCATION.beDebug()) {
			LOCATION.debugT(METHOD, "Reading 'fail-over' mode property of application: '" + applicationName +
					"'");
		}
		ConfigurationHandlerFactory cfgHandlerFactory = null;
		try {
			cfgHandlerFactory = AppLockingApplicationFrame.getApplicationServiceContext().getCoreContext().
				getConfigurationHandlerFactory();
		} catch (TechnicalLockException technicalLockException) {
			LOCATION.traceThrowableT(500, METHOD, "Cannot get application service context. Error: ", 
					technicalLockException);
			// Returning here leaves any earlier map entry for the application unchanged.
			return;
		}
		ConfigurationHandler handler = null; 
		try {
			// handler stays null if this call throws, which the finally block relies on.
			handler = cfgHandlerFactory.getConfigurationHandler();
			// opened with read access (0)
			Configuration  globalAppsConfiguration = handler.openConfiguration(GLOBAL_APPS_PATH + // "apps"
					"/" + applicationName, 0);
			// "globalData" contains no "/", so existsConfiguration checks just one
			// sub-configuration level.
			Configuration  appPropertiesConfiguration = existsConfiguration(globalAppsConfiguration, 
					APP_GLOBAL_DATA_PROPERTY_SHEET); // path "globalData"
			if (appPropertiesConfiguration == null){ // "globalData" property sheet doesn't exist.
				if ( LOCATION.beWarning() ) {
					LOCATION.warningT(METHOD, "Application: '" + applicationName + "' does not contain '" +
							APP_GLOBAL_DATA_PROPERTY_SHEET + "' property sheet.");
				} 
				// A missing sheet keeps the previous map entry rather than resetting it.
				return;
			} else {
				Properties globalDataProperties = appPropertiesConfiguration.getPropertySheetInterface().getProperties();
				String failoverPropertyValue = globalDataProperties.getProperty(FAILOVER_PROPERTY);
				if (failoverPropertyValue == null){ 
					// fail-over mode property is not found in the corresponding property sheet.
					if ( LOCATION.beWarning() ) {
						LOCATION.warningT(METHOD, "Application: '" + applicationName + 
								"' does not contain 'fail-over' mode property in its '" +
								APP_GLOBAL_DATA_PROPERTY_SHEET + "' property sheet. ");
					}
					// A missing property also keeps the previous map entry.
					return;
				} else {
					if (LOCATION.beDebug()) {
						LOCATION.debugT(METHOD, "The 'fail-over' mode property of application: '" +
								applicationName + "' is: " + failoverPropertyValue + ".");
					}
					// The match ignores case, so "DISABLE" also removes the entry. The map
					// therefore holds only non-disable values and negative-prefixed markers.
					if (failoverPropertyValue.equalsIgnoreCase(FAILOVER_PROPERTY_DEFAULT_VALUE)) { 
						// "disable". The application is not locked if the server goes down.
						if (AppLockingApplicationFrame.getAppsFailoverModeMap().containsKey(applicationName)) {
							AppLockingApplicationFrame.getAppsFailoverModeMap().remove(applicationName);
							// The application is removed from the map.
						}
					} else { // any other value means that we should lock the application.							
							// The value is stored exactly as read, without trimming or case
							// change.
							AppLockingApplicationFrame.getAppsFailoverModeMap().put(applicationName, 
								failoverPropertyValue);
					}
				} 
			}			
		} catch(ConfigurationException cfgExc) { 
			/* The configuration could not be read. The previously known fail-over mode value
			   (or the default one) is stored with a negative prefix instead. */  
			String oldApplicationFailoverMode = 
				(String)AppLockingApplicationFrame.getAppsFailoverModeMap().get(applicationName);
			// With a previous entry "x" the stored marker is "-x"; with no entry it is "-disable".
			// A second failed read in a row turns "-x" into "--x".
			String excApplicationFailoverMode;
			if (oldApplicationFailoverMode != null) {
				// set negative value to indicate that this value should be re-read 
				// again from the configuration
				excApplicationFailoverMode = NEGATIVE_PREFIX + oldApplicationFailoverMode;
			} else {
				// set default negative value to indicate that this value should be re-read 
				// again from the configuration
				excApplicationFailoverMode = NEGATIVE_PREFIX + FAILOVER_PROPERTY_DEFAULT_VALUE;
			}
			// The exception is traced only at debug level, but the marker is stored whatever the
			// log level.
			if (LOCATION.beDebug()) {
				LOCATION.traceThrowableT(100, METHOD, 
					"Cannot read the new 'fail-over' mode property of application: '" + 
					applicationName + "'. In appsFailoverModeMap we will store exceptional fail-over value '" + 
					excApplicationFailoverMode + "' indicating that it should be re-read again from configuration",
					cfgExc);
			}
			AppLockingApplicationFrame.getAppsFailoverModeMap().put(applicationName, excApplicationFailoverMode);
		} finally {
			// Every configuration opened through this handler is closed whichever branch returned.
			// A failure to close is only traced.
			if (handler != null) {
				try {
					handler.closeAllConfigurations();
				} catch (ConfigurationException exc) {
					LOCATION.traceThrowableT(500, METHOD, "Error: ", exc);
				}
			}
		}
	}

	/**
	 * Check for configuration with a given name existence.
	 * If existed configuration is returned, if not null.
	 * If cannot find any of the items within the path 'null' is returned.
	 * @param rootConfig
	 * @param configurationName
     * @return Configuration
	 */
	private Configuration existsConfiguration( Configuration rootConfig, String configurationName){
		// Walks the "/"-separated path one level at a time and returns null at the first missing
		// level. An empty name yields no tokens and returns rootConfig itself.
		final String METHOD = "existsConfiguration(Configuration rootConfig, String configurationName)";
		StringTokenizer tokenizer = new StringTokenizer( configurationName, "/" );
		while( tokenizer.hasMoreElements() ) {
			String subConfigName = tokenizer.nextToken();
			try {
				if( rootConfig.existsSubConfiguration(subConfigName) ){
					rootConfig = rootConfig.getSubConfiguration(subConfigName);
				}
				else { // sub configuration is not found.
					return null;
				}
			} catch( ConfigurationException cfgExc ) {
				LOCATION.traceThrowableT(500, METHOD, 
						"RootConfig '" + rootConfig.getPath() + "'" + ", SubConfig '" + subConfigName + "'" +
						", Error: ", cfgExc ) ;
				// A RuntimeException is not caught by the caller's ConfigurationException handler,
				// so in that case no negative-prefixed marker is stored.
				throw new RuntimeException( cfgExc );
			}
		} // end of while.
		return rootConfig;
	}
}
