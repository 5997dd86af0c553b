/*
 * Rewrites the keystore's stored data so it ends up encrypted, then records an overall DataState
 * on the root configuration. reencryptConfigurationEntries takes a cluster lock and reads the root
 * state, stopping early if it is already ENCRYPTED. Otherwise, for each child view, it rewrites
 * the file entries under "entries" and the config entries under "properties" that do not yet
 * report type 1, and it retries a view until both parts count as encrypted. All view changes are
 * committed together. The root is then reopened and the combined state of all views is written
 * before the lock is released.
 */
package com.sap.engine.services.keystore.patch;

import static com.sap.engine.services.keystore.patch.util.DataState.ENCRYPTED;
import static com.sap.engine.services.keystore.patch.util.DataState.PARTIALLY_ENCRYPTED;
import static com.sap.engine.services.keystore.patch.util.DataState.UNENCRYPTED;
import static com.sap.engine.services.keystore.server.KeyStoreServiceFrame.dump;
import static com.sap.engine.services.keystore.server.KeyStoreServiceFrame.inDebug;

import com.sap.engine.boot.SystemProperties;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.configuration.ConfigurationLockedException;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.services.keystore.patch.util.DataState;
import com.sap.engine.services.keystore.patch.util.ReencryptionResult;
import com.sap.engine.services.keystore.server.KeyStoreServiceFrame;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PatchEncryption {

   /**
    * Name of the root entry that holds the integer form of the DataState; getDataStateCurrent
    * reads the same name as a literal.
    */
   public static final String DATA_STATE_PROPERTY = "DataState";
   protected static final String VIEW_PROPERTIES_CONFIGURATION_NAME = "properties";
   protected static final String PATH_SEPARATOR = "/";
   private static final String LOCK_AREA = "$service.keystore";
   /**
    * Bounds the per-view retry loop; with the post-increment check the loop body can run up to 102
    * times.
    */
   private static final int MAX_ATTEMPTS = 100;

   /**
    * Static, so it is shared by every instance; the test constructor never sets it, so a test
    * instance runs without locking only if the production constructor has not run in this JVM.
    */
   private static ServerInternalLocking locking;

   protected ConfigurationHandlerFactory configurationHandlerFactory;
   /**
    * Root of the tree walked as root/view/entries and root/view/properties.
    */
   protected String rootCfgName = "keystore";

   /**
    * Intended for production use. 
    * 
    * @param configurationHandlerFactory		Configuration Handler Factory
    */
   public PatchEncryption(ConfigurationHandlerFactory configurationHandlerFactory) throws TechnicalLockException, IllegalArgumentException {
      // Creates the locking object used by obtainLock and releaseLock for LOCK_AREA; fails with
      // TechnicalLockException if the core context cannot supply it.
      LockingContext lockingContext = KeyStoreServiceFrame.getCoreContext().getLockingContext();
      locking = lockingContext.createServerInternalLocking(LOCK_AREA, "Keystore Service DB Encryption");
      this.configurationHandlerFactory = configurationHandlerFactory;
   }

   /**
    * Intended for test use only.
    * 
    * @param configurationHandlerFactory		Configuration Handler Factory
    * @param rootCfgName						Root Configuration Name
    */
   protected PatchEncryption(ConfigurationHandlerFactory configurationHandlerFactory, String rootCfgName) throws TechnicalLockException, IllegalArgumentException {
      // Logs a warning when the server property is set, but still builds the instance.
      if (SystemProperties.getBoolean("server")) {
         KeyStoreServiceFrame.LOCATION.warningT("Only to be used for testing purposes");
      }
      this.configurationHandlerFactory = configurationHandlerFactory;
      this.rootCfgName = rootCfgName;
   }

   /**
    * Reencrypt configuration entries
    */
   public void reencryptConfigurationEntries() throws TechnicalLockException, IllegalArgumentException, ConfigurationException, ServiceException {
      // Both fields must be set; if either is null the method only logs and returns, without
      // locking or touching the configuration.
      if (rootCfgName == null) {
         dump("Root configuration not initialized!");
         return;
      }
      if (configurationHandlerFactory == null) {
         dump("Configuration handler factory not initialized!");
         return;
      }
      // A false result means another node holds the lock, so this node skips the work entirely.
      if (!obtainLock(rootCfgName)) {
         return;
      }
      ConfigurationHandler handler = configurationHandlerFactory.getConfigurationHandler();
      Configuration rootCfg = handler.openConfiguration(rootCfgName, 0);
      // The root is first opened with argument 0 just to read the state; an ENCRYPTED result ends
      // the run after committing, closing and unlocking.
      DataState dataState = getDataStateCurrent(rootCfg);
      if (dataState == ENCRYPTED) {
         dump("Configuration already encrypted!");
         closeConfiguration(handler);
         releaseLock(rootCfgName);
         return;
      }
      // Each child configuration of the root is treated as one keystore view and gets its own
      // entry in viewDataStates.
      String[] viewNames = rootCfg.getAllSubConfigurationNames();
      Map<String, DataState> viewDataStates = new HashMap<String, DataState>();
      for (String viewName : viewNames) {
         int counter = 0;
         do {
            try {
               // The trailing separator lets the helpers append "entries" or "properties"
               // directly, for example "keystore/v1/entries".
               String viewCfgPath = rootCfgName + PATH_SEPARATOR + viewName + PATH_SEPARATOR;
               ReencryptionResult entriesResult = reencryptViewEntries(handler, viewCfgPath);
               DataState entriesDataState = null;
               if (entriesResult == null) {
                  if (inDebug()) {
                     dump("No entries in view: " + viewName);
                  }
               } else {
                  entriesDataState = entriesResult.evaluateDataState();
                  if (inDebug()) {
                     dump("Entries data state: " + entriesDataState);
                  }
               }
               ReencryptionResult propertiesResult = reencryptViewProperties(handler, viewCfgPath);
               DataState propertiesDataState = null;
               if (propertiesResult == null) {
                  if (inDebug()) {
                     dump("No properties for view: " + viewName);
                  }
               } else {
                  propertiesDataState = propertiesResult.evaluateDataState();
                  if (inDebug()) {
                     dump("Properties data state: " + propertiesDataState);
                  }
               }
               // A part with no data yields null, which equalsEncrypted treats as encrypted, so an
               // empty view, or one with only encrypted properties, is ENCRYPTED and leaves the
               // loop.
               if (equalsEncrypted(entriesDataState) && equalsEncrypted(propertiesDataState)) {
                  viewDataStates.put(viewName, ENCRYPTED);
                  break;
               }
               // Any pass that does not break is repeated. For example, entries UNENCRYPTED with
               // properties ENCRYPTED gives UNENCRYPTED here, not PARTIALLY_ENCRYPTED. The map
               // keeps only the last pass's result.
               if (entriesDataState == PARTIALLY_ENCRYPTED || propertiesDataState == PARTIALLY_ENCRYPTED) {
                  viewDataStates.put(viewName, PARTIALLY_ENCRYPTED);
               } else {
                  viewDataStates.put(viewName, UNENCRYPTED);
               }
            } catch (ConfigurationLockedException cfe) {
               viewDataStates.put(viewName, PARTIALLY_ENCRYPTED);
               try {
                  Thread.sleep(100);
               } catch (InterruptedException ie) { }
            } catch (ConfigurationException ce) {
               viewDataStates.put(viewName, PARTIALLY_ENCRYPTED);
            }
         } while (counter++ <= MAX_ATTEMPTS);
         DataState viewState = viewDataStates.get(viewName);
         if (inDebug()) {
            dump("View state " + viewName + " - " + viewState);
         }
         // Warns for every view whose final state is anything other than ENCRYPTED, including
         // views that used up all attempts.
         if (viewState != ENCRYPTED && KeyStoreServiceFrame.LOCATION.beWarning()) {
            KeyStoreServiceFrame.LOCATION.warningT("Keystore view {0} could not be encrypted", new Object[] {viewName});
         }
      }
      // Commits every view rewrite in one step; if the commit fails, everything is rolled back, an
      // exception is thrown, and no state is written.
      closeConfiguration(handler);
      rootCfg = handler.openConfiguration(rootCfgName, 1);
      // The root is reopened with argument 1 so the aggregated state can be written to
      // DATA_STATE_PROPERTY.
      dataState = getDataStateFinal(viewDataStates);
      rootCfg.modifyConfigEntry(DATA_STATE_PROPERTY, dataState.getValue(), 1, true);
      if (inDebug()) {
         dump("Writing data state: " + dataState);
      }
      closeConfiguration(handler);
      releaseLock(rootCfgName);
   }

   protected DataState getDataStateCurrent(Configuration cfg) {
      try {
         // Throws if the entry is missing or not an Integer; the catch below handles that.
         int dataStateDB = (Integer)cfg.getConfigEntry("DataState");
         if (inDebug()) {
            dump("Data state from DB: " + dataStateDB);
         }
         return DataState.forValue(dataStateDB);
      } catch (Exception e) {
         if (KeyStoreServiceFrame.LOCATION.beInfo()) {
            KeyStoreServiceFrame.LOCATION.traceThrowableT(300, e.getMessage(), e);
            KeyStoreServiceFrame.LOCATION.infoT("Data state property is not set");
         }
      }
      return DataState.UNENCRYPTED;
   }

   private boolean obtainLock(String name) throws TechnicalLockException, IllegalArgumentException {
      // With no locking object, the lock is treated as obtained so the run can proceed.
      if (locking == null) {
         dump("ServerInternalLocking is null -> in test mode");
         return true;
      }
      try {
         locking.lock(LOCK_AREA, name, 'X');
         dump("Enqueue lock for keystore configuration obtained");
         return true;
      } catch (LockException e) {
         dump("Enqueue lock for keystore configuration already obtained by another server node");
         return false;
      }
   }

   private void releaseLock(String name) throws ServiceException {
      if (locking == null) {
         dump("ServerInternalLocking is null -> in test mode");
         return;
      }
      try {
         locking.unlock(LOCK_AREA, name, 'X');
         dump("Enqueue lock for keystore configuration released");
      } catch (TechnicalLockException e) {
         // An unlock failure is wrapped as a ServiceException and reaches the caller after the
         // state has already been committed.
         throw new ServiceException(KeyStoreServiceFrame.LOCATION, e);
      }
   }

   private ReencryptionResult reencryptViewEntries(ConfigurationHandler handler, String viewCfgPath) throws ConfigurationException {
      String entriesCfgPath = viewCfgPath + "entries";
      Configuration entriesCfg = handler.openConfiguration(entriesCfgPath, 1);
      if (inDebug()) {
         dump("Obtained configuration: " + entriesCfgPath);
      }
      Map<String, InputStream> entries = entriesCfg.getAllFileEntries();
      // Null tells the caller that the view has no file entries, which is different from a result
      // whose count is zero.
      if (entries.isEmpty()) {
         return null;
      }
      Set<String> entryAliases = entries.keySet();
      ReencryptionResult result = new ReencryptionResult();
      result.setTotalEntries(entries.size());
      for (String alias : entryAliases) {
         if (isFileEncrypted(entriesCfg, alias)) {
            if (inDebug()) {
               dump("Entry " + alias + " is already encrypted");
            }
            result.incrementAlreadyEncrypted();
            continue;
         }
         if (inDebug()) {
            dump("Reencrypting entry: " + alias);
         }
         InputStream entry = entries.get(alias);
         // Writes the same stream back with argument 1, the value isFileEncrypted compares the
         // entry type against; it is counted as reencrypted without being checked again.
         entriesCfg.updateFileAsStream(alias, entry, 1);
         result.incrementReencrypted();
      }
      return result;
   }

   private ReencryptionResult reencryptViewProperties(ConfigurationHandler handler, String viewCfgPath) throws ConfigurationException {
      String propsCfgPath = viewCfgPath + VIEW_PROPERTIES_CONFIGURATION_NAME;
      Configuration propertiesCfg = handler.openConfiguration(propsCfgPath, 1);
      if (inDebug()) {
         dump("Obtained configuration: " + propsCfgPath);
      }
      Map<String, Object> entries = propertiesCfg.getAllConfigEntries();
      // Null here likewise means the view has no properties at all.
      if (entries.isEmpty()) {
         return null;
      }
      Set<String> entryAliases = entries.keySet();
      ReencryptionResult result = new ReencryptionResult();
      result.setTotalEntries(entries.size());
      for (String alias : entryAliases) {
         if (isEntryEncrypted(propertiesCfg, alias)) {
            if (inDebug()) {
               dump("Property " + alias + " is already encrypted");
            }
            result.incrementAlreadyEncrypted();
            continue;
         }
         if (inDebug()) {
            dump("Reencrypting property: " + alias);
         }
         Object entry = entries.get(alias);
         // Stores the value read above back under the same name with argument 1, the value
         // isEntryEncrypted checks for.
         propertiesCfg.modifyConfigEntry(alias, entry, 1, false);
         result.incrementReencrypted();
      }
      return result;
   }

   protected boolean isFileEncrypted(Configuration cfg, String name) throws ConfigurationException {
      int type = cfg.getFileEntryType(name);
      // An entry counts as encrypted only when its file entry type is exactly 1; every other type
      // is rewritten.
      return type == 1;
   }

   protected boolean isEntryEncrypted(Configuration cfg, String name) throws ConfigurationException {
      int type = cfg.getEntryType(name);
      return type == 1;
   }

   private boolean equalsEncrypted(DataState dataState) {
      // A null state marks a part with no data, which must not keep a view from counting as
      // encrypted.
      if (dataState == null) {
         return true;
      }
      return dataState == ENCRYPTED;
   }

   /**
    * Any partial view makes the result PARTIALLY_ENCRYPTED. With no UNENCRYPTED view, including no
    * views at all, the result is ENCRYPTED. A mix of ENCRYPTED and UNENCRYPTED views gives
    * PARTIALLY_ENCRYPTED, and only all-UNENCRYPTED stays UNENCRYPTED.
    */
   private DataState getDataStateFinal(Map<String, DataState> viewDataStates) {
      if (viewDataStates.containsValue(PARTIALLY_ENCRYPTED)) {
         return PARTIALLY_ENCRYPTED;
      }
      if (!viewDataStates.containsValue(UNENCRYPTED)) {
         return ENCRYPTED;
      }
      if (viewDataStates.containsValue(ENCRYPTED)) {
         return PARTIALLY_ENCRYPTED;
      }
      return UNENCRYPTED;
   }

   private void closeConfiguration(ConfigurationHandler handler) throws ConfigurationException {
      if (handler != null) {
         commit(handler);
         close(handler);
      }
   }

   /**
    * On commit failure, the pending changes are rolled back and the original exception is replaced
    * by one with a fixed message, so close is never reached.
    */
   private void commit(ConfigurationHandler handler) throws ConfigurationException {
      try {
         handler.commit();
      } catch (Exception e) {
         handler.rollback();
         throw new ConfigurationException("Could not encrypt keystore entries!");
      }
   }

   private void close(ConfigurationHandler handler) throws ConfigurationException {
      try {
         handler.closeAllConfigurations();
      } catch (Exception e) {
         throw new ConfigurationException(e, "Cannot close all configurations");
      }
   }

}
