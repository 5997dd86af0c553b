/*
 * Keeps a per-application transaction timeout in the shared
 * TransactionServiceFrame.appsTxTimeoutMap, read from the SAP_JTATimeout property of each
 * application's application.global.properties in the configuration tree. Application deploy events
 * with certain action codes either read the timeout or drop the map entry and the change listener
 * for that application. When a watched properties configuration changes, configurationChanged
 * takes the application name from the change path and rereads the value.
 * processAppPropsAndAddCfgListener does the reading for both paths: it stores an Integer, a marker
 * string or an error string, and registers at most one change listener per properties path,
 * tracked in appsWithCfgListener. Whether the map has an entry for an application decides whether
 * the deploy branches treat an event as already handled.
 */
package com.sap.engine.services.ts;

import com.sap.engine.frame.core.configuration.ChangeEvent;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationChangedListener;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.services.deploy.DeployEvent;
import com.sap.engine.services.deploy.DeployListener;
import com.sap.engine.services.deploy.container.ProgressEvent;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *
 * This class listens for application starts and checks whether the application
 * properties specify an application transaction timeout.
 *
 */
public class AppTimeoutCfgAvailableListener implements DeployListener, ConfigurationChangedListener {

    //~ Static fields/initializers -----------------------------------------------------------------
    //Logging variables ------------------------------------------------------------
    private static final Location LOCATION =Location.getLocation(AppTimeoutCfgAvailableListener.class);
 
    /** Path to the 'system/cfg/apps' container. */
    private static final String GLOBAL_APPS_PATH = "cluster_config/system/instances/current_instance/cfg/apps";

    /** Path to 'application.global.properties'. */
    private static final String APP_PROPS_PATH = "appcfg/application.global.properties";

    /** Property for application transaction timeout defined in 'application.global.properties'*/
    public static final String APP_TX_TIMEOUT = "SAP_JTATimeout";

    /**
     *  If application.global.properties (or SAP_JTATimeout property)
     *  does not exists then store in transaction timeout map this constant */
     public static final String APP_TX_TIMEOUT_NOT_SPECIFIED = "APP_TX_TIMEOUT_NOT_SPECIFIED" ;

   //~ Instance fields ----------------------------------------------------------------------------

    // caches the applications for which config listeners are already registered
    private Set<String> appsWithCfgListener = Collections.synchronizedSet(new HashSet<String>());

    //~ Methods ------------------------------------------------------------------------------------

    public void processApplicationEvent(final DeployEvent deployEvent) {

            // Work is done only for the action-type and action combinations tested below. Any
            // other application event ends after the optional debug trace.
            final byte action = deployEvent.getAction();
            final byte actionType = deployEvent.getActionType();
            final String applicationName = deployEvent.getComponentName();

            if(LOCATION.beDebug()){
                SimpleLogger.trace(100, LOCATION, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processApplicationEvent(" + actionType + "), Application '" + applicationName + "', Action '" + action + "'. ");
            }

            // application start
            if ((actionType == 9 )
                && (action == 2 || action == 0)){

                    // Every normal outcome of processAppPropsAndAddCfgListener stores a value
                    // under the application name. A key that is already present therefore means an
                    // earlier start was handled, so a repeated event neither rereads the
                    // properties nor registers a second listener.
                    if (TransactionServiceFrame.appsTxTimeoutMap.containsKey(applicationName)) {
                        if(LOCATION.beDebug()){
                            SimpleLogger.trace(100, LOCATION, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processApplicationEvent(" + actionType + "), Application '" + applicationName + "', Action '" + action + "' is not going to be processed as we have already processed application's start.");
                        }
                        return;
                    } else if(LOCATION.beDebug()){
                        SimpleLogger.trace(100, LOCATION, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processApplicationEvent(" + actionType + "), Application '" + applicationName + "', Action '" + action + "' is going to be processed.");
                    }

                    // With shouldExist false, existsConfiguration checks each level before
                    // descending and returns null when one is missing. That result is recorded as
                    // APP_TX_TIMEOUT_NOT_SPECIFIED instead of being treated as an error.
                    final boolean shouldExist = false;
                    processAppPropsAndAddCfgListener(applicationName, shouldExist);

            } else

            // application stop/update
            if ((actionType == 8 && (action == 2 || action == 0)) 
            || (actionType == 6 && (action == 2 || action == 0))){

                // A missing key means no start was recorded, or this stop/update was already
                // handled. The listener cleanup below is skipped in both cases.
                if (!TransactionServiceFrame.appsTxTimeoutMap.containsKey(applicationName)) {
                    if(LOCATION.beDebug()){
                        SimpleLogger.trace(100, LOCATION, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processApplicationEvent(" + actionType + "), Application '" + applicationName + "', Action '" + action + "' is not going to be processed as we have already processed application's stop/update.");
                    }
                    return;
                } else if(LOCATION.beDebug()){
                     SimpleLogger.trace(100, LOCATION, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processApplicationEvent(" + actionType + "), Application '" + applicationName + "', Action '" + action + "' is going to be processed.");
                 }

                // remove the app timeout from hash map since the application has been stopped/ removed
                TransactionServiceFrame.appsTxTimeoutMap.remove(applicationName);

                // The path is built in the same form that processAppPropsAndAddCfgListener stored
                // from the configuration's getPath. When no listener was registered, because the
                // properties or the property were absent, the method returns here with only the
                // map entry dropped.
                String appPropsCfgPath = GLOBAL_APPS_PATH + "/" + applicationName + "/" + APP_PROPS_PATH;
                if (!appsWithCfgListener.contains(appPropsCfgPath))
                    return;

                //remove the application's config listener
                ConfigurationHandlerFactory cfgHandlerFactory = TransactionServiceFrame.serviceContext.getCoreContext().getConfigurationHandlerFactory();
                ConfigurationHandler handler = null ;
                // The path leaves the set only after removeConfigurationChangedListener returns
                // without an exception. If that call fails, the path stays recorded, and
                // processAppPropsAndAddCfgListener will not add another listener for it.
                try {
                    handler = cfgHandlerFactory.getConfigurationHandler();
                    handler.removeConfigurationChangedListener(this, appPropsCfgPath);
                    appsWithCfgListener.remove(appPropsCfgPath);
                } catch(ConfigurationException cfgExc){
                    SimpleLogger.traceThrowable(500, LOCATION, cfgExc, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processApplicationEvent(), Error: ", new Object[0]);
                } finally {
                    // The handler is closed on every outcome once it was obtained. A failure to
                    // close is only traced, and it does not undo the map removal done above.
                    if(handler != null) {
                        try{
                            handler.closeAllConfigurations();
                        } catch(ConfigurationException cfgExc){
                            SimpleLogger.traceThrowable(500, LOCATION, cfgExc, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processApplicationEvent(), Error: ", new Object[0]);
                        }
                    }
                }
            }
    }

    /**
     *-------------------------------
     * DeployListener Implementation
     * -------------------------------
     *
     */
    public void processServiceEvent(DeployEvent deployEvent) {
    }
    public void processStandaloneModuleEvent(DeployEvent deployEvent) {
    }
    public void processLibraryEvent(DeployEvent deployEvent) {
    }
    public void processInterfaceEvent(DeployEvent deployEvent) {
    }
    public void processReferenceEvent(DeployEvent deployEvent) {
    }
    public void processContainerEvent(ProgressEvent progressEvent) {
    }
    public void callbackLost(String senderID) {
    }
    
    public void serverAdded(final String serverId) {
    }
    ////////////////////////// end of DeployListener methods ////////////////////////////////////


    /*
     *  ConfigurationChangedListener
     */
    public void configurationChanged(ChangeEvent ce) {

            ChangeEvent[] events = ce.getDetailedChangeEvents();
            // First check -- if the number of events is zero, or if we have
            // more than one event -- something is wrong - log the events and return
            if ((events == null) || (events.length != 1)) {
               // msg is null when the array itself is null, so the trace then reads "found: null".
               // The loop below prints each event's path when there are several.
               String msg = events != null ? String.valueOf(events.length) : null;
               SimpleLogger.trace(500, LOCATION, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.configurationChanged(), Expected events size 1, but found: " + msg);
                for (int i=0; events != null && i<events.length; i++){
                    SimpleLogger.trace(500, LOCATION, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.configurationChanged(), Event[" + i + "]: "+events[i].getPath());
                }
                return ;
            }

            ChangeEvent changeEvent = events[0];
            String changeEventPath = changeEvent.getPath();

            // The application name is the text between GLOBAL_APPS_PATH plus "/" and the start of
            // "/appcfg/application.global.properties". For example,
            // "cluster_config/system/instances/current_instance/cfg/apps/myApp/appcfg/application.global.properties"
            // yields "myApp".
            int appPropsIndex = changeEventPath.indexOf("/" + APP_PROPS_PATH);
            String applicationName = changeEventPath.substring((GLOBAL_APPS_PATH + "/").length(), appPropsIndex);

            // With shouldExist true, existsConfiguration calls getSubConfiguration without
            // checking first. Any ConfigurationException while descending is therefore rethrown as
            // a RuntimeException out of this listener rather than yielding null.
            final boolean shouldExist = true;
            processAppPropsAndAddCfgListener(applicationName, shouldExist);
    } /// end of configurationChanged method //////////////

     /**
      * Callers must first set TransactionServiceFrame.serviceContext, because every call goes
      * through it. The map ends up holding an Integer for a valid timeout,
      * APP_TX_TIMEOUT_NOT_SPECIFIED when the properties or the property are missing, or an
      * "Invalid transaction timeout defined:" string for a bad value. Anyone reading the map must
      * therefore check the value's type.
      */
     public void processAppPropsAndAddCfgListener( String applicationName,
                                                   boolean shouldExist){

                 //load the application properties from configuration tree
                ConfigurationHandlerFactory cfgHandlerFactory = TransactionServiceFrame.serviceContext.getCoreContext().getConfigurationHandlerFactory();
                ConfigurationHandler handler = null ;
                try {
                    handler = cfgHandlerFactory.getConfigurationHandler();

                    String applicationPropertiesAbsPath = GLOBAL_APPS_PATH + "/" + applicationName;
                    // A ConfigurationException thrown from here on goes to the catch below, where
                    // an older Integer timeout is kept but made negative.
                    Configuration globalAppsConfiguration = handler.openConfiguration(applicationPropertiesAbsPath, 0);

                    // From the application node, the walk descends two levels: "appcfg", then
                    // "application.global.properties".
                    Configuration appPropertiesConfiguration = existsConfiguration(globalAppsConfiguration, APP_PROPS_PATH, shouldExist);
                    // When the properties are missing, no change listener is registered. The entry
                    // stored here still stops later start events from rereading the properties.
                    if (appPropertiesConfiguration == null) {
                        if(LOCATION.beDebug()){
                            SimpleLogger.trace(100, LOCATION, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processAppPropsAndAddCfgListener(), Application: '" + applicationName + "' does not contain \"application.global.properties\".");
                        }
                           TransactionServiceFrame.appsTxTimeoutMap.put(applicationName,APP_TX_TIMEOUT_NOT_SPECIFIED);
                           return ;
                     }

                     Properties appProperties = appPropertiesConfiguration.getPropertySheetInterface().getProperties();
                     String applicationTxTimeoutPropValue = appProperties.getProperty(APP_TX_TIMEOUT);

                     if(applicationTxTimeoutPropValue == null) {
                       if(LOCATION.beDebug()){
                        SimpleLogger.trace(100, LOCATION, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processAppPropsAndAddCfgListener(), Application: '" + applicationName + "' does not contain \""+APP_TX_TIMEOUT+"\" property in its \"application.global.properties\". ");
                      }
                       TransactionServiceFrame.appsTxTimeoutMap.put(applicationName,APP_TX_TIMEOUT_NOT_SPECIFIED);
                       return ;
                     }

                     // The listener is registered before the value is parsed. An invalid value is
                     // therefore still watched, and a later correction is reread through
                     // configurationChanged. The set key is the configuration's own path, and the
                     // stop/update branch rebuilds this same path to remove the listener.
                     String appPropsCfgPath = appPropertiesConfiguration.getPath();
                     if(!appsWithCfgListener.contains(appPropsCfgPath)) {
                        // make sure that we do not register more than 1 listener for application
                        handler.addConfigurationChangedListener(this, appPropsCfgPath);
                        appsWithCfgListener.add(appPropsCfgPath);
                     }

                    try {
                        // For example, "300" stores Integer 300. "-5" stores "Invalid transaction
                        // timeout defined:-5". "abc" or " 300" with a space makes Integer.valueOf
                        // throw NumberFormatException and stores the same prefix followed by the
                        // raw text.
                        Integer applicationTxTimeout =  Integer.valueOf(applicationTxTimeoutPropValue);
                        if(applicationTxTimeout.intValue() < 0 || applicationTxTimeout.intValue() > Integer.MAX_VALUE){
                              SimpleLogger.trace(500, LOCATION, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processAppPropsAndAddCfgListener(), Application: '" + applicationName + "' defined invalid transaction timeout: '" + applicationTxTimeoutPropValue +"'.");
                             TransactionServiceFrame.appsTxTimeoutMap.put(applicationName,"Invalid transaction timeout defined:"+ applicationTxTimeoutPropValue);
                        } else {
                            if(LOCATION.beDebug()){
                                SimpleLogger.trace(100, LOCATION, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processAppPropsAndAddCfgListener(), Application: '" + applicationName + "' transaction timeout is: " + applicationTxTimeout +".");
                             }
                             TransactionServiceFrame.appsTxTimeoutMap.put(applicationName,applicationTxTimeout);
                        }
                    } catch (NumberFormatException numforExc){
                        SimpleLogger.traceThrowable(500, LOCATION, numforExc, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processAppPropsAndAddCfgListener(), Application: '" + applicationName + "' defined invalid transaction timeout: '" + applicationTxTimeoutPropValue +"'.", new Object[0]);
                        TransactionServiceFrame.appsTxTimeoutMap.put(applicationName,"Invalid transaction timeout defined:"+ applicationTxTimeoutPropValue);
                    }

               } catch(ConfigurationException cfgExc){
                        // In case the new application timeout was not read from application properties
                        //-> continue to use the old one
                        Object oldApplicationTimeout = TransactionServiceFrame.appsTxTimeoutMap.get(applicationName);
                        if(LOCATION.beDebug()) {
                           SimpleLogger.traceThrowable(100, LOCATION, cfgExc, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processAppPropsAndAddCfgListener(), Application '" + applicationName + "', Cannot read the new \""+APP_TX_TIMEOUT+"\". Will continue use the old one '" + oldApplicationTimeout + "'", new Object[0]);
                        }
                        // For an old value of 300 the stored value becomes -300, and -300 stays
                        // -300 because abs is taken before negating. Marker strings, error strings
                        // and a missing entry are left unchanged, so on a first start nothing is
                        // stored and a later start event tries again.
                        if(oldApplicationTimeout instanceof java.lang.Integer) {
                             //Make the timeout negative
                             TransactionServiceFrame.appsTxTimeoutMap.put(applicationName, -Math.abs(((Integer)oldApplicationTimeout).intValue()));
                         }
               }finally {
                   // This closes every configuration opened through this handler on all exits,
                   // including the early returns for missing properties or a missing property.
                   if(handler != null) {
                        try{
                            handler.closeAllConfigurations();
                        } catch(ConfigurationException cfgExc){
                            SimpleLogger.traceThrowable(500, LOCATION, cfgExc, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.processAppPropsAndAddCfgListener(), Error: ", new Object[0]);
                        }
                    }
               }
     }



     /**
      * Descends from rootConfig through each "/"-separated segment of configurationName and
      * returns the last configuration reached. When shouldExist is false, it returns null at the
      * first segment that does not exist. A ConfigurationException at any level is traced and
      * rethrown as an unchecked RuntimeException, so callers never see null for a failure.
      */
     private Configuration existsConfiguration(Configuration rootConfig, String configurationName, boolean shouldExist){
        StringTokenizer tokenizer = new StringTokenizer(configurationName, "/");
        while(tokenizer.hasMoreElements()) {
            String subConfigName = tokenizer.nextToken();
            try {
                // When shouldExist is true the existence check is skipped, and a missing level is
                // left to getSubConfiguration to report.
                if(shouldExist || rootConfig.existsSubConfiguration(subConfigName)) {
                    rootConfig =  rootConfig.getSubConfiguration(subConfigName);
                } else {
                    return null;
                }
            } catch(ConfigurationException cfgExc){
                // rootConfig still refers to the deepest level reached, so the trace names the
                // parent of the segment that failed.
                SimpleLogger.traceThrowable(500, LOCATION, cfgExc, "ASJ.trans.000400", "AppTimeoutCfgAvailableListener.existsConfiguration(), RootConfig '" + rootConfig.getPath() + "', " + "SubConfig '" + subConfigName + "', " + "Error: ", new Object[0]);
                throw new RuntimeException(cfgExc);
            }
        }
       // A configurationName with no segments, such as an empty string or only slashes, returns
       // rootConfig unchanged.
       return rootConfig; 

     }
}
