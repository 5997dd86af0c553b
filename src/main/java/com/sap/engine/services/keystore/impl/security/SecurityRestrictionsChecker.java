/*
 * Wraps another keystore manager and puts permission checks in front of each keystore operation
 * before passing it on. Each public operation builds a params array (operation name, then view
 * name, then an optional entry alias or property key) and hands it to checkPermission. That method
 * lets system threads, views that are not secure and read-only operations on TrustedCAs through;
 * otherwise it combines a code-based check and a user-based check, chosen by inspecting the
 * components on the current call stack. Creating, renaming or removing entries, views or
 * properties also creates or removes the matching security resource, by running an action on a
 * dedicated worker thread, and undoes a creation if the delegated write fails. The security
 * context is static state set by securityIsAvailable and cleared by securityIsNotAvailable, and
 * each permission check throws while it is absent.
 */
package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.lib.security.domain.ProtectionDomainFactory;
import com.sap.engine.services.keystore.exceptions.BaseKeystoreException;
import com.sap.engine.services.keystore.exceptions.KeystoreResourceAccessor;
import com.sap.engine.services.keystore.impl.AbstractKeystoreManager;
import com.sap.engine.services.keystore.interfaces.KeyStoreConstants;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;
import com.sap.engine.services.keystore.server.KeyStoreServiceFrame;
import com.sap.tc.logging.SimpleLogger;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Extends the same base type as the manager it wraps, so it can stand in for that manager.
 */
public class SecurityRestrictionsChecker extends AbstractKeystoreManager {

  /**
   * Static, so each construction replaces the delegate that every instance uses.
   */
  private static AbstractKeystoreManager keystoreManager;

  /**
   * Starts the worker thread at once, so execSystemThreadAction can hand actions to it from the
   * first call onwards.
   */
  public SecurityRestrictionsChecker(AbstractKeystoreManager manager) {
    this.keystoreManager = manager;
    worker = new SystemThreadWorker();
    systemSecurityAccessor = new Thread(worker, "_keystore_managed_system_thread_");
    systemSecurityAccessor.start();
  }

  /**
   * Stays null until securityIsAvailable runs; checkForAvailableSecurity tests this field, not the
   * boolean flag.
   */
  private static SecurityContext securityContext = null;

  private Thread systemSecurityAccessor = null;

  private SystemThreadWorker worker = null;

  CodeBasedSecurityConnector codeSecurity = null;

  UMESecurityConnector userSecurity = null;

  /**
   * Only isSecurityAvailable reports this flag; permission checks look at securityContext instead.
   */
  private static boolean securityIsAvailable = false;

  /**
   * Stores the context and passes it on to the code-based connector before raising the flag.
   * Class-level synchronization keeps this consistent with the other two static methods.
   */
  public static synchronized void securityIsAvailable(SecurityContext security_context) {
    securityContext = security_context;
    CodeBasedSecurityConnector.securityIsAvailable(securityContext);
    securityIsAvailable = true;
  }

  /**
   * Clears the context, so from here on every permission check fails with the missing 'security'
   * service error.
   */
  public static synchronized void securityIsNotAvailable() {
    securityIsAvailable = false;
    securityContext = null;
    CodeBasedSecurityConnector.securityIsNotAvailable();
  }


  public static synchronized boolean isSecurityAvailable() {
    return securityIsAvailable;
  }


  /**
   * Maps a view name to the string "true" or "false". It is unbounded, and entries leave it only
   * when a view is created or a secure view is destroyed.
   */
  private Hashtable isSecureViewCache = new Hashtable(103);

  /**
   * DEFAULT is always unsecure and never enters the cache. Any other view counts as secure unless
   * its "security_type" property is exactly "unsecure". Example: a value of "Unsecure" fails the
   * case-sensitive equals, so that view is secure.
   */
  public boolean isSecureView(String keystoreViewName) throws KeyStoreException {
    if (keystoreViewName.equals("DEFAULT")) {
      return false;
    }
    boolean result = true;

    Object value = isSecureViewCache.get(keystoreViewName);
    if (value != null) {
      // The cache only ever holds "true" or "false", so any non-null value other than "true" means
      // unsecure.
      result = "true".equals(value) ? true : false;
      return result;
    }

    try {
      // Reads through the wrapped manager rather than this class's getProperty, so the lookup is
      // not itself permission-checked and does not recurse into checkPermission.
      value = keystoreManager.getProperty(keystoreViewName, "security_type");
    } catch (Exception e) {
      // unreadable view type: the view is treated as secure
    }
    if (value != null && "unsecure".equals((String) value)) {
      isSecureViewCache.put(keystoreViewName, "false");
      return false;
    }
    // This also caches a view whose property read threw, so that view stays secure until its cache
    // entry is removed.
    isSecureViewCache.put(keystoreViewName, "true");
    return true;
  }

  /**
   * Takes the same short-cuts as checkPermission but then applies only the user-based check, with
   * no stack inspection.
   */
  public void checkUserPermission(String[] params) throws KeyStoreException {
    checkForAvailableSecurity();

    if (isSystemThread()) {
      if (KeyStoreServiceFrame.inDebug()) {
        KeyStoreServiceFrame.dump(" checkPermission -> SYSTEM thread");
      }
      return;
    }

    // The short-cut needs at least the operation name and the view name. A one-element array such
    // as {"CREATE_VIEW"} always reaches the full check.
    if (params.length > 1 && (!isSecureView(params[1]) || isFreeReadableView(params[1], params[0]))) {
      if (KeyStoreServiceFrame.inDebug()) {
        KeyStoreServiceFrame.dump(" checkPermission -> NOT SECURE OR FREE READABLE");
      }
      return;
    }

    // user-based check
    try {
      UMESecurityConnector.getConnector().checkPermissions(params);
    } catch (BaseKeystoreException bex) {
      // A BaseKeystoreException is traced and rethrown unchanged; any other exception is wrapped
      // below with the parameter list in its message.
      KeystoreResourceAccessor.traceThrowable(300, "checkUserPermission: " + dumpParams(params), bex);
      throw bex;
    } catch (Exception kse) {
      BaseKeystoreException bex = new BaseKeystoreException("User is not authorized to execute keystore operation[{0}]", new Object[]{dumpParams(params)}, kse);
      KeystoreResourceAccessor.traceThrowable(300, "Unexpected: checkUserPermission: " + dumpParams(params), kse);
      throw bex;
    }
  }

  private static void checkForAvailableSecurity() throws KeyStoreException {
    if (securityContext == null) {
      BaseKeystoreException bex = new BaseKeystoreException("attempt to use secure keystore view without working 'security' service");
      KeystoreResourceAccessor.traceThrowable(300, "No running 'security' services", null);
      throw bex;
    }
  }

  private static String dumpParams(String[] params) {
    return Arrays.toString(params);
  }

  /**
   * Mirrors checkUserPermission, but the final decision comes from the code-based connector
   * instead of the user one.
   */
  public void checkCodePermission(String[] params) throws KeyStoreException {
    checkForAvailableSecurity();

    if (isSystemThread()) {
      if (KeyStoreServiceFrame.inDebug()) {
        KeyStoreServiceFrame.dump(" checkPermission -> SYSTEM thread");
      }
      return;
    }

    if (params.length > 1 && (!isSecureView(params[1]) || isFreeReadableView(params[1], params[0]))) {
      if (KeyStoreServiceFrame.inDebug()) {
        KeyStoreServiceFrame.dump(" checkPermission -> NOT SECURE OR FREE READABLE");
      }
      return;
    }

    try {
      CodeBasedSecurityConnector.getConnector().checkPermissions(params);
    } catch (BaseKeystoreException bex) {
      KeystoreResourceAccessor.traceThrowable(300, "checkCodePermission: " + dumpParams(params), bex);
      throw bex;
    } catch (Exception kse) {
      BaseKeystoreException bex = new BaseKeystoreException("Application is not authorized to execute keystore operation [{0}]", new Object[]{dumpParams(params)}, kse);
      KeystoreResourceAccessor.traceThrowable(300, "Unexpected: checkCodePermission: " + dumpParams(params), bex);
      throw bex;
    }
  }

  private String[] getCodeComponents() {
    return ProtectionDomainFactory.getEffectiveComponentsOfCurrentCall();
  }

  /**
   * Returns a bit mask. Value 1 is set when an entry equals "service:p4"; value 2 is set for any
   * entry that starts with none of "service:", "library:" or "interface:". The loop stops once
   * both bits are set. Example: {"service:p4", "myapp"} gives 1, then 3, and breaks. {"library:x",
   * "service:y"} and an empty array both give 0.
   */
  private static int inspectCodeStack(String[] call_stack) {
    if (KeyStoreServiceFrame.inDebug()) {
      KeyStoreServiceFrame.dump("\r\ninspectCodeStack {");
    }
    if (KeyStoreServiceFrame.inDebug()) {
      KeyStoreServiceFrame.dump("   getEffectiveComponentsOfCurrentCall():");
    }
    // i only advances inside the debug dump, so it serves only to number the traced entries.
    int i;
    int result = 0;
    i = 0;
    for (String aCall_stack : call_stack) {
      if (KeyStoreServiceFrame.inDebug()) {
        KeyStoreServiceFrame.dump(" stack[" + (i++) + " of " + call_stack.length + "]:" + aCall_stack);
      }
      if (aCall_stack.startsWith("service:") || aCall_stack.startsWith("library:") || aCall_stack.startsWith("interface:")) {
        if (aCall_stack.equals("service:p4")) {
          result |= 1;
          if (result == (2 + 1)) {
            break;
          }
        }
      } else {
        result |= 2;
        if (result == (2 + 1)) {
          break;
        }
      }
    }

    if (KeyStoreServiceFrame.inDebug()) {
      KeyStoreServiceFrame.dump("inspectCodeStack } OK: app[" + isApplicationCall(result) + "], p4[" + isExternalCall(result) + "]");
    }
    return result;
  }

  /**
   * Integer division makes this true for masks 2 and 3, that is, whenever some entry lies outside
   * the service, library and interface prefixes.
   */
  private static boolean isApplicationCall(int callInspection) {
    boolean isApplicationCall = (callInspection / 2 == 1);
    if (KeyStoreServiceFrame.inDebug()) {
      KeyStoreServiceFrame.dump("Is application call check result: " + isApplicationCall);
    }
    return isApplicationCall;
  }

  private static boolean isExternalCall(int callInspection) {
    // True for masks 1 and 3, that is, whenever "service:p4" was on the stack.
    boolean isExternalCall = (callInspection % 2 == 1);
    if (KeyStoreServiceFrame.inDebug()) {
      KeyStoreServiceFrame.dump("Is external call check result: " + isExternalCall);
    }
    return isExternalCall;
  }

  /**
   * A thread with no thread context is treated as a system thread as well, so both cases bypass
   * all permission checks.
   */
  private static boolean isSystemThread() {
    return (KeyStoreServiceFrame.getCoreContext().getThreadSystem().getThreadContext() == null) ||
            (KeyStoreServiceFrame.getCoreContext().getThreadSystem().getThreadContext().isSystem());
  }

  /**
   * Only the TrustedCAs view qualifies, and only for the read operations listed here. Writes,
   * renames and removals on TrustedCAs still go through the full check.
   */
  private boolean isFreeReadableView(String viewName, String operation) {
    return viewName.equals("TrustedCAs") && (
        "GET_VIEW".equals(operation) ||
            "IS_VIEW_EXISTS".equals(operation) ||
            "IS_ENTRY_EXISTS".equals(operation) ||
            "VIEW_ALIASES".equals(operation) ||
            "LIST_ENTRY".equals(operation) ||
            "FIND_ALIAS".equals(operation) ||
            "READ_ENTRY".equals(operation) ||
            "SIZE_OF_VIEW".equals(operation) ||
            "IS_ENTRY_A_KEY".equals(operation) ||
            "LIST_VIEW".equals(operation) ||
            "GET_VIEW_PROPERTIES".equals(operation) ||
            "GET_PROPERTY".equals(operation)
    );
  }

  /**
   * Returns the failure instead of throwing it, so checkPermission can fall back to the user check
   * and still trace both outcomes. Only KeyStoreException is caught; other exceptions propagate.
   */
  private static KeyStoreException isCodeAuthorized(String[] params) {
    try {
      CodeBasedSecurityConnector.getConnector().checkPermissions(params);
      if (KeyStoreServiceFrame.inDebug()) {
        KeyStoreServiceFrame.dump("Code-based permission check successful");
      }
      return null;
    } catch (KeyStoreException e) {
      if (KeyStoreServiceFrame.inDebug()) {
        KeyStoreServiceFrame.dump("Code-based permission check failed");
      }
      return e;
    }
  }

  private static KeyStoreException isUserAuthorized(String[] params) {
    try {
      UMESecurityConnector.getConnector().checkPermissions(params);
      if (KeyStoreServiceFrame.inDebug()) {
        KeyStoreServiceFrame.dump("User-based permission check successful");
      }
      return null;
    } catch (KeyStoreException e) {
      if (KeyStoreServiceFrame.inDebug()) {
        KeyStoreServiceFrame.dump("User-based permission check failed");
      }
      return e;
    }
  }

  /**
   * Decision after the short-cuts, using the stack mask. Masks 2 and 3 run the code check first.
   * Mask 0 is authorized with no check. Mask 1 goes straight to the user check. Any failed code
   * check also falls back to the user check. Example: {"service:p4", "app"} gives 3, so the code
   * check runs first.
   */
  public void checkPermission(String[] params) throws KeyStoreException {

    checkForAvailableSecurity();

    if (isSystemThread()) {
      return;
    }

    if (params.length > 1 && (!isSecureView(params[1]) || isFreeReadableView(params[1], params[0]))) {
      return;
    }

    //else - application code !
    boolean isAuthorized = false;
    KeyStoreException codeCheckFailure = null;
    KeyStoreException userCheckFailure = null;
    try {
      String[] call_stack = getCodeComponents();
      int inspectionResult = inspectCodeStack(call_stack);
      // The application test comes first, so a mask of 3 takes the code-based path even though
      // "service:p4" is present.
      if (isApplicationCall(inspectionResult)) {
        codeCheckFailure = isCodeAuthorized(params);
        isAuthorized = codeCheckFailure == null;
      } else if(!isExternalCall(inspectionResult)) {
        // Mask 0: every component is a service, library or interface and none is "service:p4", so
        // the call is allowed without any connector check.
        isAuthorized = true;
      } else {
        isAuthorized = false;
      }

      // fall back to the user-based check
      if (!isAuthorized) {
        userCheckFailure = isUserAuthorized(params);
        isAuthorized = userCheckFailure == null;
      }

      // When the code check and then the user check both fail, the caller gets the user-based
      // failure; the code-based one only appears in the trace.
      if (!isAuthorized) {
        if (userCheckFailure != null) {
          throw userCheckFailure;
        } else if (codeCheckFailure != null) {
          throw codeCheckFailure;
        }
      }
    } finally {
      // Runs in finally, so the outcome is traced even when a check throws; in that case
      // isAuthorized is still false and the call is logged as failed.
      if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
        if (isAuthorized) {
          KeystoreResourceAccessor.trace(100, "authorization check passed for [" + dumpParams(params) + "]");
        } else {
          KeystoreResourceAccessor.trace(100, "authorization check FAILED for [" + dumpParams(params) + "]");
          if (codeCheckFailure != null) {
            KeystoreResourceAccessor.traceThrowable(100, "code based failure: ", codeCheckFailure);
          }
          if (userCheckFailure != null) {
            KeystoreResourceAccessor.traceThrowable(100, "user based failure: ", userCheckFailure);
          }
        }
      }
    }
  }//end of checkPermission()



  /*ordinary keystore functionality, decoratored by security issues*/

  public void stop() {
    keystoreManager.stop();
  }

  public KeyStore getKeystore(String keystore_view_name) throws KeyStoreException {
    // GET_VIEW is one of the TrustedCAs read operations, so that view's keystore is returned
    // without a connector check.
    checkPermission(new String[]{"GET_VIEW", keystore_view_name});
    return keystoreManager.getKeystore(keystore_view_name);
  }

  public boolean existKeystoreView(String keystore_view_name) throws KeyStoreException {
    //no buisness in checking privileges on void
    boolean result = keystoreManager.existKeystoreView(keystore_view_name);
    // Existence is tested first, so a missing view returns false with no check. An existing but
    // forbidden view throws instead of returning true.
    if (!result) {
      return false;
    }

    checkPermission(new String[]{"IS_VIEW_EXISTS", keystore_view_name});
    return true;
  }

  public Object[][] getContent(String keystore_view_name) throws KeyStoreException {
    checkPermission(new String[]{"GET_VIEW", keystore_view_name});
    return keystoreManager.getContent(keystore_view_name);
  }

  public boolean exists(String keystore_view_name, String alias) throws KeyStoreException {
    checkPermission(new String[]{"IS_ENTRY_EXISTS", keystore_view_name, alias});
    return keystoreManager.exists(keystore_view_name, alias);
  }

  public String[] aliases(String keystore_view_name) throws KeyStoreException {
    checkPermission(new String[]{"VIEW_ALIASES", keystore_view_name});
    // In a secure view, each alias also needs LIST_ENTRY, and aliases that fail are dropped
    // without error. Example: aliases a and b where LIST_ENTRY on b fails give {a}.
    if (isSecureView(keystore_view_name)) {
      checkForAvailableSecurity();
      String[] temp = keystoreManager.aliases(keystore_view_name);
      String[] result = new String[0];
      Vector t = new Vector();
      for (int i = 0; i < temp.length; i++) {
        try {
          checkPermission(new String[]{"LIST_ENTRY", keystore_view_name, temp[i]});
        } catch (Exception e) {
          continue;
        }
        t.add(temp[i]);
      }

      result = new String[t.size()];
      for (int i = 0; i < result.length; i++) {
        result[i] = (String) t.get(i);
      }
      return result;
    }
    //else
    return keystoreManager.aliases(keystore_view_name);
  }

  /**
   * Runs the action on the worker thread and returns the Exception it yields, or null on success.
   * An interruption while waiting is returned the same way, so callers treat it as a failed
   * action.
   */
  private Exception execSystemThreadAction(PrivilegedAction action) {
    Exception e = null;
    try {
      e = (Exception) worker.execAction(action);
    } catch (InterruptedException e1) {
      e = e1;
    }
    return e;
  }

  public void renameEntry(String keystoreViewAlias, String oldEntryAlias, String newEntryAlias) throws KeyStoreException {
    // For a secure view, the permission check and the move of the entry's security resource both
    // happen before the rename. A failure in either aborts it. Unsecure views are renamed
    // directly.
    if (isSecureView(keystoreViewAlias)) {
      checkForAvailableSecurity();
      checkPermission(new String[]{"RENAME_ENTRY", keystoreViewAlias, oldEntryAlias});

      RenameEntryPermissions renamer = new RenameEntryPermissions(keystoreViewAlias, oldEntryAlias, newEntryAlias);
      Exception e = execSystemThreadAction(renamer);
      if (e != null) {
        BaseKeystoreException bex = new BaseKeystoreException("User [{0}] is not authorized to rename keystore entry from view [{1}] (old alias [{2}], new alias [{3}])",
            new Object[]{UMESecurityConnector.getCurrentUser(), keystoreViewAlias, oldEntryAlias, newEntryAlias}, e);
        KeystoreResourceAccessor.traceThrowable(300, "RenameEntryPermissions: " + UMESecurityConnector.getCurrentUser() + ", " + keystoreViewAlias + ", " + oldEntryAlias + ", " + newEntryAlias, e);
        throw bex;
      }
    }
    //else
    keystoreManager.renameEntry(keystoreViewAlias, oldEntryAlias, newEntryAlias);
  }

  public void deleteEntry(String keystore_view_name, String alias) throws KeyStoreException {
    // The entry's security resource is removed before the entry itself, and a failure there stops
    // the delete.
    if (isSecureView(keystore_view_name)) {
      checkForAvailableSecurity();
      checkPermission(new String[]{"REMOVE_ENTRY", keystore_view_name, alias});

      RemoveEntryPermissions remover = new RemoveEntryPermissions(keystore_view_name, alias);
      Exception e = execSystemThreadAction(remover);
      if (e != null) {
        BaseKeystoreException bex = new BaseKeystoreException("Entry [{1}] from view [{0}] is not deleted - respective security resource was not deleted",
            new Object[]{keystore_view_name, alias}, e);
        KeystoreResourceAccessor.traceThrowable(300, "deleteEntry: " + UMESecurityConnector.getCurrentUser() + ", " + keystore_view_name + ", " + alias, e);
        throw bex;
      }

    }
    //else
    keystoreManager.deleteEntry(keystore_view_name, alias);
  }//end of deleteEntry()


  public String findAlias(String keystore_view_name, KeyStoreSpiEntry entry) throws KeyStoreException {
    // Only the view name goes into the check; the entry being searched for plays no part in it.
    checkPermission(new String[]{"FIND_ALIAS", keystore_view_name});
    return keystoreManager.findAlias(keystore_view_name, entry);
  }

  public KeyStoreSpiEntry readEntry(String keystore_view_name, String alias) throws KeyStoreException {
    checkPermission(new String[]{"READ_ENTRY", keystore_view_name, alias});

    KeyStoreSpiEntry res = keystoreManager.readEntry(keystore_view_name, alias);
    return res;
  }

  public int size(String keystore_view_name) throws KeyStoreException {
    checkPermission(new String[]{"SIZE_OF_VIEW", keystore_view_name});
    return keystoreManager.size(keystore_view_name);
  }

  /**
   * Whether the entry exists decides the check: a new entry needs the view-level
   * CREATE_ENTRY_AT_VIEW, an existing one the entry-level WRITE_ENTRY. A new entry gets its
   * security resource before the write.
   */
  public void writeEntry(String keystore_view_name, String alias, KeyStoreSpiEntry entry) throws KeyStoreException {
    boolean existsEntry = false;
    if (isSecureView(keystore_view_name)) {
      checkForAvailableSecurity();

      existsEntry = keystoreManager.exists(keystore_view_name, alias);
      if (!existsEntry) {
        checkPermission(new String[]{"CREATE_ENTRY_AT_VIEW", keystore_view_name});
      } else {
        checkPermission(new String[]{"WRITE_ENTRY", keystore_view_name, alias});
      }

      if (!existsEntry) {
        CreateEntryPermissions creator = new CreateEntryPermissions(keystore_view_name, alias);
        Exception e = execSystemThreadAction(creator);
        if (e != null) {
          BaseKeystoreException bex = new BaseKeystoreException(
              existsEntry
              ? "update security permissions for a entry [{2}] of view [{1}] from user [{0}] failed."
              : "User [{0}] is not authorized to create keystore entry [{2}] in view [{1}] - respective security resource was not created", new Object[]{
                  UMESecurityConnector.getCurrentUser(),
                  keystore_view_name,
                  alias
              },
              e);
          KeystoreResourceAccessor.traceThrowable(300, "writeEntry: " + UMESecurityConnector.getCurrentUser() + ", " + keystore_view_name + ", " + alias + ", " + entry, e);
          throw bex;
        }
      }
    }

    //real write, rollback security resources if failed

    try {

      keystoreManager.writeEntry(keystore_view_name, alias, entry);
    } catch (KeyStoreException e) {
      // existsEntry stays false for unsecure views as well, so a failed write there also runs the
      // removal action. The removal's own result is ignored, and the original exception is
      // rethrown.
      if (!existsEntry) {
        RemoveEntryPermissions remover = new RemoveEntryPermissions(keystore_view_name, alias);
        execSystemThreadAction(remover);
      }
      throw e;
    }

  }//end of writeEntry()

  public boolean isKeyEntry(String keystore_view_name, String alias) throws KeyStoreException {
    checkPermission(new String[]{"IS_ENTRY_A_KEY", keystore_view_name, alias});
    return keystoreManager.isKeyEntry(keystore_view_name, alias);
  }

  /**
   * No permission check guards the whole list. Each view needs LIST_VIEW, and forbidden views are
   * dropped. Unsecure views and TrustedCAs pass through the short-cuts.
   */
  public String[] getKeystoreViewNames() throws KeyStoreException {
    String[] temp = keystoreManager.getKeystoreViewNames();
    String[] result = null;
    Vector t = new Vector(temp.length);
    for (String aTemp : temp) {
      try {
        checkPermission(new String[]{"LIST_VIEW", aTemp});
      } catch (Exception e) {
        continue;
      }
      t.add(aTemp);
    }
    result = new String[t.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = (String) t.get(i);
    }
    return result;
  }

  public void createKeystoreViewEntry(String keystore_view_alias, Properties properties) throws KeyStoreException {
    checkRestictionsForCreatingView(keystore_view_alias, properties);
    keystoreManager.createKeystoreViewEntry(keystore_view_alias, properties);
  }

  private void checkRestictionsForCreatingView(String keystoreViewAlias, Properties properties) throws KeyStoreException, BaseKeystoreException {
    // A view that already exists is rejected before any permission check.
    if (keystoreManager.existKeystoreView(keystoreViewAlias)) {
      BaseKeystoreException bex = new BaseKeystoreException("view with alias [{0}] already exists", new Object[]{keystoreViewAlias});
      throw bex;
    }
    Object value = null;
    try {
      // A null properties object ends up here as an exception and leaves value null, so the new
      // view counts as secure.
      value = properties.get("security_type");
    } catch (Exception e) {
      //ignored
    }

    // The same rule as isSecureView, but read from the properties supplied for the new view rather
    // than from the store.
    boolean isUnsecureView = keystoreViewAlias.equals("DEFAULT");
    isUnsecureView = isUnsecureView || (value != null && "unsecure".equals(value));
    if (!isUnsecureView) {
      checkForAvailableSecurity();

      // Only the operation name is passed, so no short-cut applies and the stack-based check
      // always runs.
      checkPermission(new String[]{"CREATE_VIEW"});

      CreateViewPermissions creator = new CreateViewPermissions(keystoreViewAlias);
      Exception e = execSystemThreadAction(creator);
      if (e != null) {
        BaseKeystoreException bex = new BaseKeystoreException("User [{0}] is not authorized to create new view [{1}] - respective security resource was not created",
            new Object[]{UMESecurityConnector.getCurrentUser(), keystoreViewAlias}, e);
        KeystoreResourceAccessor.traceThrowable(300, "createKeystoreViewEntry: " + UMESecurityConnector.getCurrentUser() + ", " + keystoreViewAlias, e);
        throw bex;
      }
    }
    // Drops any cached result for this name, secure or not, so the next isSecureView reads the new
    // view's stored type.
    isSecureViewCache.remove(keystoreViewAlias);
  }

  public void destroyKeystoreViewEntry(String keystore_view_alias) throws KeyStoreException {
    checkRestrictionsForDestroyingView(keystore_view_alias);
    keystoreManager.destroyKeystoreViewEntry(keystore_view_alias);
  }

  private void checkRestrictionsForDestroyingView(String keystoreViewAlias) throws KeyStoreException, BaseKeystoreException {
    // Only secure views are checked. Their security resource and cache entry are removed here,
    // before the caller destroys the view.
    if (isSecureView(keystoreViewAlias)) {
      checkForAvailableSecurity();
      checkPermission(new String[]{"DESTROY_VIEW", keystoreViewAlias});

      RemoveViewPermissions eraser = new RemoveViewPermissions(keystoreViewAlias);
      Exception e = execSystemThreadAction(eraser);
      if (e != null) {
        BaseKeystoreException bex = new BaseKeystoreException("User [{0}] is not authorized to destroy existing view [{1}] - respective security resource was not destroyed",
            new Object[]{UMESecurityConnector.getCurrentUser(), keystoreViewAlias}, e);
        KeystoreResourceAccessor.traceThrowable(300, "destroyKeystoreViewEntry: " + UMESecurityConnector.getCurrentUser() + ", " + keystoreViewAlias, e);
        throw bex;
      }

      isSecureViewCache.remove(keystoreViewAlias);
    }
  }

  /**
   * The properties are read first (filtered by GET_PROPERTY for secure views) and reused, so the
   * new view is judged by the old view's readable security_type. The destroy checks run first, so
   * their resource removal has already happened by the time the create checks run.
   */
  public void renameKeystoreViewEntry(String viewAlias, String newViewAlias) throws KeyStoreException {
    Properties properties = getKeystoreViewProperties(viewAlias);
    checkRestrictionsForDestroyingView(viewAlias);
    checkRestictionsForCreatingView(newViewAlias, properties);
    keystoreManager.renameKeystoreViewEntry(viewAlias, newViewAlias);
  }

  public Properties getKeystoreViewProperties(String keystore_view_name) throws KeyStoreException {
    if (isSecureView(keystore_view_name)) {
      checkForAvailableSecurity();
      checkPermission(new String[]{"GET_VIEW_PROPERTIES", keystore_view_name});

      Properties temp = keystoreManager.getKeystoreViewProperties(keystore_view_name);
      // Each key needs GET_PROPERTY, and keys that fail are removed from the returned Properties
      // instead of causing an error.
      for (Enumeration keys = temp.keys(); keys.hasMoreElements();) {
        String key = (String) keys.nextElement();
        try {
          checkPermission(new String[]{"GET_PROPERTY", keystore_view_name, key});
        } catch (Exception e) {
          temp.remove(key);
        }
      }
      return temp;
    } else {
      return keystoreManager.getKeystoreViewProperties(keystore_view_name);
    }
  }

  public void removeProperty(String keystore_view, String key) throws KeyStoreException {
    //check if some of the read-only properties is in removal

    for (int i = 0; i < KeyStoreConstants.ALL_READ_ONLY_PROPERTIES.length; i++) {
      if (key.equals(KeyStoreConstants.ALL_READ_ONLY_PROPERTIES[i])) {
        BaseKeystoreException bex = new BaseKeystoreException("Cannot remove a read-only property with key[{1}] for view [{0}]",
            new Object[]{keystore_view, key});
        KeystoreResourceAccessor.traceThrowable(300, "attempt to remove read-only property, user [" + UMESecurityConnector.getCurrentUser() + "], view: [" + keystore_view + "], property: [" + key +
            "]", new Exception(" ==== tracer exception ===")
        );
        throw bex;
      }
    }

    if (isSecureView(keystore_view)) {
      checkForAvailableSecurity();
      checkPermission(new String[]{"REMOVE_PROPERTY", keystore_view, key});


      RemovePropertyPermissions remover = new RemovePropertyPermissions(keystore_view, key);
      Exception e = execSystemThreadAction(remover);
      if (e != null) {
        BaseKeystoreException bex = new BaseKeystoreException("property [{1}] from view [{0}] is not destroyed - respective security resource was not destroyed",
            new Object[]{keystore_view, key}, e);
        KeystoreResourceAccessor.traceThrowable(300, "removeProperty: " + UMESecurityConnector.getCurrentUser() + ", " + keystore_view + ", " + key, e);
        throw bex;
      }
    }

    keystoreManager.removeProperty(keystore_view, key);
  }

  public void setProperty(String keystore_view, String key, String value) throws KeyStoreException {
    boolean existsProperty = false;

    for (int i = 0; i < KeyStoreConstants.ALL_READ_ONLY_PROPERTIES.length; i++) {
      if (key.equals(KeyStoreConstants.ALL_READ_ONLY_PROPERTIES[i])) {
        BaseKeystoreException bex = new BaseKeystoreException("Cannot set new value [2] for read-only property with key[{1}], view [{0}]",
            new Object[]{keystore_view, key, value});

        KeystoreResourceAccessor.traceThrowable(300, "attempt to modify read-only property, user [" + UMESecurityConnector.getCurrentUser() + "], view: [" + keystore_view + "], property: [" + key +
            "], value: [" + value + "]", new Exception(" ==== tracer exception ===")
        );
        throw bex;
      }
    }

    // Mirrors writeEntry. An existing property needs the key-level UPDATE_PROPERTY, while a new
    // one needs the view-level SET_VIEW_PROPERTY and gets its security resource before the write.
    if (isSecureView(keystore_view)) {
      checkForAvailableSecurity();
      try {
        // A failed read counts as a missing property, which leads to the view-level check and to
        // resource creation.
        existsProperty = (keystoreManager.getProperty(keystore_view, key) != null);
      } catch (Exception e) {
        existsProperty = false;
      }

      if (existsProperty) {
        checkPermission(new String[]{"UPDATE_PROPERTY", keystore_view, key});
      } else {
        checkPermission(new String[]{"SET_VIEW_PROPERTY", keystore_view});
      }

      if (!existsProperty) {
        CreatePropertyPermissions creator = new CreatePropertyPermissions(keystore_view, key);
        Exception e = execSystemThreadAction(creator);
        if (e != null) {
          BaseKeystoreException bex = new BaseKeystoreException(
              existsProperty
              ? "update permissions for a property [{1}] of view [{0}] failed!"
              : "New property [{1}] in view [{0}] is not created - respective security resource was not created",
              new Object[]{keystore_view, key}, e);
          KeystoreResourceAccessor.traceThrowable(300, "setProperty: " + UMESecurityConnector.getCurrentUser() + ", " + keystore_view + ", " + key + ", " + value, e);
          throw bex;
        }
      }
    }

    //real set, rollback security resources if failed

    try {
      keystoreManager.setProperty(keystore_view, key, value);
    } catch (KeyStoreException e) {
      // A new key's security resource is removed again if the store rejects the value; this also
      // runs for unsecure views, where existsProperty stays false.
      if (!existsProperty) {
        RemovePropertyPermissions creator = new RemovePropertyPermissions(keystore_view, key);
        execSystemThreadAction(creator);
      }
      throw e;
    }
  }

  public String getProperty(String keystore_view, String key) throws KeyStoreException {
    // For TrustedCAs and for unsecure views this read passes through the short-cuts without a
    // connector check.
    checkPermission(new String[]{"GET_PROPERTY", keystore_view, key});
    return keystoreManager.getProperty(keystore_view, key);
  }

}//end of 'SecurityRestrictionsChecker'
