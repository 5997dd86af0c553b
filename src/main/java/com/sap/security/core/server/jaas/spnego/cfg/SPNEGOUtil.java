package com.sap.security.core.server.jaas.spnego.cfg;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationLockedException;
import com.sap.engine.frame.core.configuration.InconsistentReadException;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.engine.frame.core.configuration.addons.PropertySheet;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * There are a bunch of methods related to UI and model. 
 * A single Configuration object is the root of whole SPNEGO configuration.
 * There is only a single subconfiguration under the root. 
 * This subconfiguration is called 'default'.
 * Under the 'default' subconfiguration there is a PropertySheet. 
 * This PropertySheet contains all SPNEGO configuration data as String flat key=value pairs. 
 */
public class SPNEGOUtil {
  
  private static final Location LOCATION = Location.getLocation(SPNEGOUtil.class);
  private static final int MAX_LOCK_ATTEMPTS = 400;

  /**
   * Checks whether root configuration exists.
   * @param handler opened configuration handler
   * @return true if root configuration exists, otherwise returns false
   */
  static final boolean existRootConfiguration(ConfigurationHandler handler) {

    try {
      // The finally block always rolls back and closes all configurations of this handler. Any
      // error other than not-found is logged and also reported as false.
      handler.openConfiguration("spnego", 0);
      LOCATION.debugT("Root configuration successfully opened.");
      return true;

    } catch (NameNotFoundException nnfe) {
      LOCATION.traceThrowableT(Severity.DEBUG, "Root configuration not found.", nnfe);
      return false;

    } catch (ConfigurationException ce) {
      LOCATION.traceThrowableT(Severity.ERROR, "Error opening spnego configuration", ce);
      return false;

    } finally {
      close(handler, false); 
    }
  }

  /**
   * This method gets (if exists) the root configuration.
   * If not exists, creates it. 
   * @param handler ready to use configuration handler
   * @param accessType PersistentConfigurationHandler.READ_ACCESS or PersistentConfigurationHandler.WRITE_ACCESS
   * @return root configuration
   * @throws ConfigurationException
   */
  static final Configuration getRootConfiguration(ConfigurationHandler handler, int accessType) throws ConfigurationException {
    
    // The counter grows only on lock or inconsistent-read errors. That allows 400 retries 150 ms
    // apart, about 60 seconds, before the error is rethrown.
    for(int count = 0;;) {
      Configuration rootCfg = null;

      try {
        rootCfg = handler.openConfiguration("spnego", accessType, true);
        LOCATION.debugT("Root configuration successfully opened.");
        return rootCfg;
        
      } catch (NameNotFoundException nnfe) {
        LOCATION.traceThrowableT(Severity.DEBUG, "Root configuration not found.", nnfe);

        // Configuration does not exist create new one
        createInitialConfiguration(handler);

        // get just created configuration
        rootCfg = handler.openConfiguration("spnego", accessType, true);
        LOCATION.debugT("Root configuration successfully opened.");
        return rootCfg;

      } catch (ConfigurationException ce) {
        if (ce instanceof ConfigurationLockedException || ce instanceof InconsistentReadException) {
          LOCATION.traceThrowableT(Severity.DEBUG, "Could not open root configuration.", ce);
          if (count++ < MAX_LOCK_ATTEMPTS) {
            try {
              Thread.sleep(150);
            } catch (InterruptedException ie) {
            }
            continue; //and try again
          }
        } else {
          LOCATION.traceThrowableT(Severity.ERROR, "Could not open root configuration.", ce);
        }
        // Other configuration errors are rethrown at once. Lock errors are rethrown once the retry
        // budget is used up.
        throw ce;
      }
    }
  }

  /**
   * This method should be called when SPNEGO configuration does not exists. 
   * This method creates a necessary infrastructure for keeping SPNEGO configuration data.
   * @param handler opened configuration handler
   * @throws ConfigurationException in case of an error.
   */
  static void createInitialConfiguration(ConfigurationHandler handler) throws ConfigurationException {
    // create root configuration
    Configuration rootCfg = handler.createRootConfiguration("spnego");
    LOCATION.debugT("Root configuration successfully created.");

    // under root create 'default' subconfiguration
    Configuration defaultCfg = getDefaultSubconfiguration(rootCfg);
    LOCATION.debugT("Default configuration successfully created.");

    // under 'default' subconfiguration create property sheet
    savePropertySheet(defaultCfg, new HashMap<String,String>());
    LOCATION.debugT("PropertySheet configuration successfully created.");
    
    // A failed commit is only logged by close(), so the caller's reopen is what reveals it.
    close(handler, true);
  }
  
  /**
   * The handler either commits or rolls back, and then always closes all its configurations.
   * Errors are logged and never thrown, and a null handler is ignored.
   */
  static final void close(ConfigurationHandler handler, boolean commit) {
    if (handler != null) {
      try {
        if (commit) {
          handler.commit();
          LOCATION.debugT("Pending configuration changes successfully committed.");
        } else {
          handler.rollback();
          LOCATION.debugT("Pending configuration changes successfully rollbacked.");
        }
      } catch (ConfigurationException ce) {
        LOCATION.traceThrowableT(Severity.ERROR, "Could not write pending configuration changes.", ce);
      } finally {
        try {
          handler.closeAllConfigurations();
          LOCATION.debugT("All configurations successfully closed.");
        } catch (ConfigurationException ce) {
          LOCATION.traceThrowableT(Severity.ERROR, "Could not close all configurations.", ce);
        }
      }
    } else {
      LOCATION.debugT("Configuration handler is not initialized.");
    }
  }
  
  /**
   * Gets the specified subconfiguration 
   * @param rootCfg parent Configuration
   * @return default subconfiguration 
   * @throws ConfigurationException in case of an error
   */
  static Configuration getDefaultSubconfiguration(Configuration rootCfg) throws ConfigurationException {
    return (rootCfg.existsSubConfiguration("default")) ? 
        rootCfg.getSubConfiguration("default") : rootCfg.createSubConfiguration("default");
  }
  
  /**
   * Saves whole SPNEGO configuration from Map to PropertySheet configuration.
   * @param defaultCfg parent Configuration
   * @param map source Map which contains whole SPNEGO configuration
   * @throws ConfigurationException in case of an error
   */
  static void savePropertySheet(Configuration defaultCfg, Map<String,String> map) throws ConfigurationException {
    Configuration propertySheetCfg = null;
    if (!defaultCfg.existsSubConfiguration("config")) {
      propertySheetCfg = defaultCfg.createSubConfiguration("config", 1);
    } else {
      propertySheetCfg = defaultCfg.getSubConfiguration("config");
    }
    PropertySheet propertySheet = propertySheetCfg.getPropertySheetInterface();
    // The sheet is replaced as a whole. The map must hold the entire SPNEGO configuration, because
    // any entry not in it is deleted.
    propertySheet.deleteAllPropertyEntries();
    propertySheet.createPropertyEntries(convert(map));
  }
  
  /**
   * Reads whole SPNEGO configuration from PropertySheet as a Map.
   * @param defaultCfg parent Configuration
   * @return Map which contains whole SPNEGO configuration
   * @throws ConfigurationException in case of an error
   */
  static Map<String,String> readPropertySheet(Configuration defaultCfg) throws ConfigurationException {
    if (!defaultCfg.existsSubConfiguration("config")) {
      // A missing "config" subconfiguration reads as an empty configuration, not an error.
      return new HashMap<String,String>();
    }
    Configuration propertySheetCfg = defaultCfg.getSubConfiguration("config");
    PropertySheet propertySheet = propertySheetCfg.getPropertySheetInterface();
    return propertySheet.getPropertyMap();
  }
  
  /**
   * Checks whether the {@link SPNEGORealm} exists 
   * @param map PropertySheet configuration from which contains SPNEGO configuration
   * @param realmName name of the {@link SPNEGORealm}
   * @return true if the specified {@link SPNEGORealm} exists in the configuration otherwise returns false
   */
  static boolean existsRealm(Map<String,String> map, String realmName) {
    final String ENABLED = realmName + ".enabled";
    // A realm exists exactly when its ".enabled" key is present; addRealm always writes that key.
    return map.containsKey(ENABLED);
  }
  
  /**
   * Adds realm property group into configuration.
   * @param map PropertySheet configuration from which contains SPNEGO configuration
   * @param realmName name of the {@link SPNEGORealm}
   * @param realmDescription description of the {@link SPNEGORealm}
   */
  static void addRealm(Map<String,String> map, String realmName, String realmDescription) {
    final String ENABLED = realmName + ".enabled";
    // Newly added realms start disabled.
    map.put(ENABLED, "false");
    final String DESCRIPTION = realmName + ".description";
    map.put(DESCRIPTION, realmDescription);
  }
  
  /**
   * Saves {@link SPNEGORealm} into configuration.
   * @param map PropertySheet configuration from which contains SPNEGO configuration
   * @param realm {@link SPNEGORealm} to store into configuration
   */
  static void saveRealm(Map<String,String> map, SPNEGORealm realm) throws Exception {
    // Old entries are removed first so that stale indexed keys do not survive. For example, a
    // realm saved with roles 0 to 2 and now holding one role keeps only "R.role.0".
    removeRealm(map, realm.getName());
    Map<String,String> realmMap = buildRealm(realm);
    map.putAll(realmMap);
  }

  /**
   * Removes {@link SPNEGORealm} from configuration.
   * @param map PropertySheet configuration from which contains SPNEGO configuration
   * @param realmName name of the {@link SPNEGORealm}
   */
  static void removeRealm(Map<String,String> map, String realmName) {
    // The trailing dot keeps realm "A" from removing keys of realm "AB".
    final String REALM_PREFIX = realmName + "."; 
    for (Iterator<Map.Entry<String,String>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<String,String> entry = iterator.next();
      if (entry.getKey().startsWith(REALM_PREFIX)) {
        iterator.remove();
      }
    }
  }
  
  static void enableRealm(Map<String,String> map, String realmName, boolean value) {
    final String REALM_PREFIX = realmName + ".";
    final String ENABLED = REALM_PREFIX + "enabled";
    map.put(ENABLED, (value == true) ? "true" : "false");  
  }
  
  private static String code2type(final int code) {
    // Codes index directly into ENCRYPTION_TYPES. Outside the table, only 65 has a name, and
    // everything else is "Unassigned".
    if ((code >= 0) && (code < SPNEGOConstants.ENCRYPTION_TYPES.length)) {
      return SPNEGOConstants.ENCRYPTION_TYPES[code];
    } else {
      if (code == 65) {
        return "subkey-keymaterial";
      }
    }
    return "Unassigned";
  }
   
  private static void handleRealmPair(String key, String value, SPNEGORealm realm) throws Exception {
    final String KEY_ENCRYPTION_TYPE = realm.getName() + ".key.etype";
    
    // The enabled, user mapping, description and principal keys match case-insensitively. The key,
    // role and group prefixes match case-sensitively. Any enabled value other than "true" in any
    // case disables the realm.
    if (key.equalsIgnoreCase(realm.getName() + ".enabled")) {
      realm.setEnabled("true".equalsIgnoreCase(value));
    
    } else if (key.equalsIgnoreCase(realm.getName() + ".user.mapping")) {
      realm.setUserMapping(new SPNEGOUserMapping(value));
      
    } else if (key.startsWith(KEY_ENCRYPTION_TYPE)) {
      //strip encryption type string from the key
      int etype = Integer.parseInt(key.substring(KEY_ENCRYPTION_TYPE.length()));
      String encType = code2type(etype); 
      SPNEGOKey tmpKey = new SPNEGOKey(etype, encType, value);
      realm.addKey(tmpKey);

    } else if (key.equalsIgnoreCase(realm.getName() + ".description")) {
      realm.setDescription(value);
  
    } else if (key.equalsIgnoreCase(realm.getName() + ".principal")) {
      realm.setPrincipal(value);
    
    } else if (key.startsWith(realm.getName() + ".role")) {
      // Roles and groups are added in map iteration order, not in the order of their index suffix.
      realm.getDefaultRoles().add(value);
    
    } else if (key.startsWith(realm.getName() + ".group")) {
      realm.getDefaultGroups().add(value);
    
    } else {
      LOCATION.warningT("Unsupported property found in SPNego configuration: name = [{0}], value = [{1}]", new Object[] { key, value });
    }
  }
  
  /**
   * Creates {@link SPNEGORealm} from configuration.
   * @param map PropertySheet configuration from which contains SPNEGO configuration
   * @param realmName name of the {@link SPNEGORealm}
   * @return {@link SPNEGORealm} instance which contains data from the configuration
   * @throws Exception in case of any error
   */
  static SPNEGORealm getRealm(Map<String, String> map, String realmName) throws Exception {
    final String REALM_PREFIX = realmName + ".";

    SPNEGORealm realm = new SPNEGORealm();
    realm.setName(realmName);

    for (Map.Entry<String, String> e : map.entrySet()) {
      // An unknown realm name yields a realm that has only its name set, not an error.
      if (e.getKey().startsWith(REALM_PREFIX)) {
        handleRealmPair(e.getKey(), e.getValue(), realm);
      }
    }
    return realm;
  }

  /**
   * Creates Map which is using to store {@link SPNEGORealm} into configuration. 
   * @param realm {@link SPNEGORealm} to build
   * @return Map which is using to store {@link SPNEGORealm} into configuration.
   * @throws Exception in case of any error
   */
  private static Map<String,String> buildRealm(SPNEGORealm realm) throws Exception {
    Map<String,String> map = new HashMap<String, String>();
    
    for (int i = 0; i < realm.getDefaultRoles().size(); i++) {
      // Indexes start at 0 and give keys such as "R.role.0" and "R.role.1".
      map.put(realm.getName() + ".role." + i, realm.getDefaultRoles().get(i));
    }
    for (int i = 0; i < realm.getDefaultGroups().size(); i++) {
      map.put(realm.getName() + ".group." + i, realm.getDefaultGroups().get(i));
    }
    
    map.put(realm.getName() + ".description", realm.getDescription());
    map.put(realm.getName() + ".principal", realm.getPrincipal());
    map.put(realm.getName() + ".enabled", (realm.isEnabled() == true) ? "true" : "false");
    // The realm must carry a user mapping here; a null mapping throws NullPointerException.
    map.put(realm.getName() + ".user.mapping", realm.getUserMapping().buildUserMappingFilter());

    for (SPNEGOKey key : realm.getKeys()) {
      // No separator is placed before the code, which matches the suffix parsing in
      // handleRealmPair. For example, code 17 gives "R.key.etype17".
      map.put(realm.getName() + ".key.etype" + key.getCode(), key.getValue());
    }

    return map;
  }
  
  private static Properties convert(Map<String, String> map) {
    Properties properties = new Properties();
    for (Map.Entry<String,String> e : map.entrySet()) {
      // Properties rejects null values, so null is stored as an empty string and reads back as "".
      properties.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
    }
    return properties;
  }
  
  /**
   * Gets {@link SPNEGOUserMapping} accordingly user mapping mode for NetWeaver Identity Management usage
   * @param userMapping user mapping mode
   * @param attribute mapping attribute
   * @param adsName ADS name, used by the prefix-based user mapping mode
   * @return {@link SPNEGOUserMapping} accordingly user mapping mode for NetWeaver Identity Management usage 
   */
  public static SPNEGOUserMapping getUserMapping(String userMapping, String attribute, String adsName) {
    // An unrecognized or null mode returns this mapping with its default settings unchanged.
    SPNEGOUserMapping tmpUserMapping = new SPNEGOUserMapping();
    
    //None: mode = PRINCIPAL_AT_REALM, source = LOGON_ID
    if ("none".equalsIgnoreCase(userMapping)) {
      tmpUserMapping.setMode(SPNEGOUserMapping.Mode.PRINCIPAL_AT_REALM);
      tmpUserMapping.setSource(SPNEGOUserMapping.Source.LOGON_ID);
    
    //Simple: mode = PRINCIPAL_AT_REALM, source = ATTRIBUTE
    } else if ("simple".equalsIgnoreCase(userMapping)) {
      tmpUserMapping.setMode(SPNEGOUserMapping.Mode.PRINCIPAL_AT_REALM);
      tmpUserMapping.setSource(SPNEGOUserMapping.Source.ATTRIBUTE);
      tmpUserMapping.setAttributeName(attribute);
    
    //KPN-Based: mode = PRINCIPAL_AND_REALM, source = ADS
    } else if ("kpnbased".equalsIgnoreCase(userMapping)) {
      tmpUserMapping.setMode(SPNEGOUserMapping.Mode.PRINCIPAL_AND_REALM);
      tmpUserMapping.setSource(SPNEGOUserMapping.Source.ADS);
      
    //Prefix-Based: (mode = PRINCIPAL and source = ATTRIBUTE) or (mode = PRINCIPAL_AND_REALM and source = ADS)
    } else if ("prefixbased".equalsIgnoreCase(userMapping)) {
      // With a blank or null ADS name the attribute is used. Otherwise ADS is the source and the
      // attribute argument is ignored.
      if ((adsName == null) || (adsName.trim().length() == 0)) {
        tmpUserMapping.setMode(SPNEGOUserMapping.Mode.PRINCIPAL);
        tmpUserMapping.setSource(SPNEGOUserMapping.Source.ATTRIBUTE);
        tmpUserMapping.setAttributeName(attribute);
      } else {
        tmpUserMapping.setMode(SPNEGOUserMapping.Mode.PRINCIPAL_AND_REALM);
        tmpUserMapping.setSource(SPNEGOUserMapping.Source.ADS);
      }
    }
    
    return tmpUserMapping;
  }
  
}
