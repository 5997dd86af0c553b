/*
 * Starts and stops the keystore service on one cluster node. start first runs the stored-data
 * patch and the reencryption. It then builds the keystore modules in layers: a StorageManager, an
 * optional read cache, a restrictions checker, a ParameterChecker as the local manager, and
 * runtime and management managers that wrap it with a security connector. Next it loads initial
 * views, grants code permissions, publishes the managers and registers a container event listener.
 * The core and service contexts are kept in static fields that other classes read through the
 * static getters, and stop unregisters the published interfaces and stops each module.
 */
package com.sap.engine.services.keystore.server;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.frame.container.ApplicationContainerContext;
import com.sap.engine.frame.core.CoreContext;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.frame.state.ServiceState;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.services.keystore.impl.AbstractKeystoreManager;
import com.sap.engine.services.keystore.impl.EntriesReadCache;
import com.sap.engine.services.keystore.impl.KeystoreManagerImpl;
import com.sap.engine.services.keystore.impl.KeystoreManagerManagementImpl;
import com.sap.engine.services.keystore.impl.ParameterChecker;
import com.sap.engine.services.keystore.impl.RemoteSecurityConnectorImpl;
import com.sap.engine.services.keystore.impl.StorageManager;
import com.sap.engine.services.keystore.impl.pse.PSEViewManager;
import com.sap.engine.services.keystore.impl.security.CodeBasedSecurityConnector;
import com.sap.engine.services.keystore.impl.security.SecurityRestrictionsChecker;
import com.sap.engine.services.keystore.impl.util.ViewUtility;
import com.sap.engine.services.keystore.interfaces.KeyStoreProvider;
import com.sap.engine.services.keystore.interfaces.KeystoreManagerManagement;
import com.sap.engine.services.keystore.interfaces.KeystoreManagerWrapper;
import com.sap.engine.services.keystore.interfaces.RemoteSecurityConnector;
import com.sap.engine.services.keystore.jmx.bean.KeystoreManager;
import com.sap.engine.services.keystore.patch.Patch;
import com.sap.engine.services.keystore.patch.PatchEncryption;
import com.sap.engine.services.keystore.server.command.Load;
import com.sap.engine.services.keystore.spi.EBSDKSKeyStoreSpiImpl;
import com.sap.engine.services.security.SecurityServerFrame;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.SimpleLogger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class KeyStoreServiceFrame implements ApplicationServiceFrame {

    /**
     * This is the base of the module chain and is a ParameterChecker once start has built it. It
     * is handed to PSEViewManager, Load and the JMX layer, and it is wrapped by both the runtime
     * and the management manager.
     */
    private AbstractKeystoreManager localKeystoreManager = null;
    private KeystoreManagerWrapper runtimeKeystoreManager = null;
    private KeystoreManagerManagement managementKeystoreManager = null;
    private KeyStoreProvider provider = null;
    private ApplicationContainerContext containerContext = null;
    private ServerContainerEventListener containerEventListener = null;
    private ConfigurationHandlerFactory configurationHandlerFactory = null;
    /**
     * This field is static so that getCoreContext works without an instance. It is null until
     * start reaches its assignment, and stop does not clear it.
     */
    private static CoreContext coreContext = null;
    /**
     * Assigned at the beginning of start and read through getServiceContext. Like coreContext,
     * stop does not clear it.
     */
    private static ApplicationServiceContext applicationServiceContext = null;
    /**
     * Package-private service state, used later by systemInit for the persistent container and by
     * registerContainerEventListener to register the listener.
     */
    ServiceState state = null;

    private final static String PATCH_FAILED = "patch_failed";
    private final static String UNEXPECTED_SERVICE_NOT_STARTED = "unexpected_service_exception";
    /**
     * Message key passed to the ServiceRuntimeException that stop throws.
     */
    private final static String UNEXPECTED_SERVICE_STOP_PROBLEM = "unexpected_service_stop_problem";

    public final static Location LOCATION = Location.getLocation("com.sap.engine.services.keystore");
    public final static Category CATEGORY = Category.SYS_SECURITY;
    public final static Category CHANGE_LOG_CATEGORY = Category.getCategory(
            Category.SYS_CHANGES, "Properties/Security");

    /**
     * Holds the result of the Patch check, and the StorageManager receives its negation. If the
     * patch step fails before setting it, it stays false and the storage gets true.
     */
    boolean isInitialized = false;

    public void start(ApplicationServiceContext serviceContext) throws ServiceException {

        try {
            if (inDebug()) {
                dump("service_start { ");
            }
            applicationServiceContext = serviceContext;
            state = serviceContext.getServiceState();
            this.containerContext = serviceContext.getContainerContext();
            // The cluster name and this node's cluster id, as a string, are used only to build the
            // JMX support object.
            String sid = serviceContext.getClusterContext().getClusterMonitor().getClusterName();
            String currentNode = Integer.toString(serviceContext.getClusterContext().getClusterMonitor().getCurrentParticipant().getClusterId());
            SecurityContext securityContext = (SecurityContext) containerContext.getObjectRegistry().getProvidedInterface("security_api");
            // This call runs before any module is built, so an exception here aborts start through
            // the catch below.
            SecurityRestrictionsChecker.securityIsAvailable(securityContext);
            coreContext = serviceContext.getCoreContext();
            this.configurationHandlerFactory = coreContext.getConfigurationHandlerFactory();
            // Created here, but attached to the ParameterChecker only once that object exists.
            KeystoreManager jmx_support = new KeystoreManager(sid, currentNode, coreContext.getThreadSystem());

             // This must run before the StorageManager is built because it sets isInitialized,
             // which the constructor argument depends on.
             updatePersistentStorageVersion();
            StorageManager local = new StorageManager(configurationHandlerFactory, !isInitialized);

            EntriesReadCache cache = new EntriesReadCache(local);
            SecurityRestrictionsChecker securityRestrictionsChecker = null;
            //The security restriction checker works on the cache when it could be registered,
            //otherwise directly on the storage manager.
            if (local.registerCache(cache)) {
                securityRestrictionsChecker = new SecurityRestrictionsChecker(cache);
                SimpleLogger.trace(Severity.INFO, LOCATION, "EntriesCache registered");
            } else {
                securityRestrictionsChecker = new SecurityRestrictionsChecker(local);
                SimpleLogger.trace(Severity.WARNING, LOCATION, "EntriesCache unregistered");
            }
            //we proceed building all modules one after another
            localKeystoreManager = new ParameterChecker(securityRestrictionsChecker);
            // These static setters give the local manager to the PSE views and the load command,
            // so they must follow its creation.
            PSEViewManager.setKeystoreManager(localKeystoreManager);
            Load.setKeystoreManager(localKeystoreManager);

            RemoteSecurityConnector securityConnector =
                    new RemoteSecurityConnectorImpl(CodeBasedSecurityConnector.getConnector(), securityRestrictionsChecker);
            KeystoreManager.setUsedModules(localKeystoreManager, securityConnector);
            ((ParameterChecker) localKeystoreManager).setJMXLayerAPI(jmx_support);
            // The runtime and management managers share the same local manager and the same
            // security connector instance.
            runtimeKeystoreManager = new KeystoreManagerImpl(localKeystoreManager, securityConnector);
            managementKeystoreManager = new KeystoreManagerManagementImpl(localKeystoreManager,
                    SecurityServerFrame.getManagementContext(), securityConnector);

            // The runtime manager is injected statically into the SPI before the provider is
            // obtained.
            EBSDKSKeyStoreSpiImpl.setKeystoreManagerImpl(runtimeKeystoreManager);
            provider = KeyStoreProvider.getProvider();
            // Initial views and code permissions are set up before the managers are published, and
            // the event listener is registered last.
            systemInit();
            registerProvidedInterfaces();
            registerContainerEventListener();
            if (inDebug()) {
                dump("service_start } ok ");
            }
        } catch (Exception e) {
            if (inDebug()) {
                dump("service_start } ERROR");
            }
            SimpleLogger.log(Severity.FATAL, CATEGORY, LOCATION, "ASJ.key.sv0004",
                    "Unexpected problem when starting Keystore service on this server cluster element");
            SimpleLogger.traceThrowable(Severity.FATAL, LOCATION, "ASJ.key.sv0005", "Service not started", e);
            try {
                stop();
            } catch (Exception e1) {
                SimpleLogger.traceThrowable(Severity.FATAL, LOCATION, "ASJ.key.sv0006",
                        "Stop() after failed start()", e1);
            }
            throw new ServiceException(LOCATION, e);
        }
    }

    /**
     * Callers test this before calling dump, so the message strings are concatenated only when
     * debug tracing is on for LOCATION.
     */
    public final static boolean inDebug() {
        return LOCATION.beDebug();
    }

    /**
     * Concatenating with an empty string turns a null msg into the text null instead of throwing.
     */
    public final static void dump(Object msg) {
        SimpleLogger.trace(Severity.DEBUG, LOCATION, "" + msg);
    }

    public final static void dump(Object msg, Throwable t) {
        SimpleLogger.traceThrowable(Severity.DEBUG, LOCATION, "" + msg, t);
    }

    private void registerContainerEventListener() {
        // The listener receives the command array and this frame.
        containerEventListener = new ServerContainerEventListener(Commands.createCommandsArray(),
                this);
        // The event mask is passed unchanged, together with the module names from DESIRED_MODULES,
        // which are copied into a set sized to that array.
        int mask = 0x00E4;
        Set<String> names = new HashSet<String>(ServerContainerEventListener.DESIRED_MODULES.length);
        names.addAll(Arrays.asList(ServerContainerEventListener.DESIRED_MODULES));
        state.registerContainerEventListener(mask, names, containerEventListener);
    }

    /**
     * A TechnicalLockException is logged and rethrown, which aborts start. Any other exception is
     * only logged, so start goes on with isInitialized left as it was. Both steps share one try,
     * so reencryption runs only after the Patch check succeeded.
     */
    private void updatePersistentStorageVersion() throws ServiceException {
        try {
            Patch patch = new Patch(this.configurationHandlerFactory);
            isInitialized = patch.isInitialized();
            PatchEncryption patchEncrypt = new PatchEncryption(this.configurationHandlerFactory);
            patchEncrypt.reencryptConfigurationEntries();
        } catch (TechnicalLockException e) {
            SimpleLogger.log(Severity.WARNING, CATEGORY, LOCATION, "ASJ.key.sv0013",
                        "Converting the stored in old format keystore configuration data failed");
            SimpleLogger.traceThrowable(Severity.WARNING, LOCATION,
                    "Converting the stored in old format keystore configuration data failed", e);
            throw new ServiceException(LOCATION, e);
        } catch (Exception e) {
             SimpleLogger.log(Severity.WARNING, CATEGORY, LOCATION, "ASJ.key.sv0013",
                    "Converting the stored in old format keystore configuration data failed");
            SimpleLogger.traceThrowable(Severity.WARNING, LOCATION,
                    "Converting the stored in old format keystore configuration data failed", e);
        }
    }

    /**
     * Registers the runtime manager twice in the object registry, once as the service interface
     * and once as the provider named keystore_api. The management manager is registered through
     * the service state. stop unregisters the two registry entries.
     */
    void registerProvidedInterfaces() throws ServiceException {
        containerContext.getObjectRegistry().registerInterface(runtimeKeystoreManager);
        applicationServiceContext.getServiceState().registerManagementInterface(managementKeystoreManager);
        if (inDebug()) {
            dump("  registered service interface: " + runtimeKeystoreManager);
        }
        containerContext.getObjectRegistry().registerInterfaceProvider(
                "keystore_api", runtimeKeystoreManager);
    }

    /**
     * Synchronized on this frame. Both steps share one try, so if loading the initial views fails,
     * no permission is granted. Any exception is logged at ERROR and swallowed, and start
     * continues.
     */
    synchronized void systemInit() {
        if (inDebug()) {
            dump("--------------------------------------------------------------------");
        }
        if (inDebug()) {
            dump("systemInit {");
        }
        String[] trustedSystemApplications =
                {"sap.com/tc~sec~dest~ui~if",
                        "sap.com/tc~sec~dest~ui~central",
                        "sap.com/tc~sec~dest~ui~local",
                        "sap.com/tc~sec~dest~ui",
                        "sap.com/tc~je~jmx~wsconnector~app",
                        "sap.com/tc~sec~keystore~wd",
                        "sap.com/tc~lm~webadmin~mainframe~wd",
                        "sap.com/tc~lm~itsam~ui~nwa~wrapper~wd",
                        "sap.com/tc~lm~itsam~ui~mainframe~wd",
                        "sap.com/tc~lm~itsam~ui~proxy",
                        "sap.com/tc~lm~itsam~co~ui~nwa~localnavigation~wd",
                        "sap.com/tc~sec~ssl~ear",
                        "sap.com/tc~sec~ssl~wd",
                        "sap.com/tc~sec~saml2~cfg~wd"
                };
        try {
            // Views are read from the service's persistent container and loaded into the local
            // manager.
            ViewUtility.loadInitialViews(state.getPersistentContainer(), localKeystoreManager);
            // Here we grant AllPermissions to all system applications.
            for (int i = 0; i < trustedSystemApplications.length; i++) {
                // Each listed application name gets java.security.AllPermission, with placeholder
                // name and actions.
                CodeBasedSecurityConnector.domains.grantPermission(trustedSystemApplications[i],
                        "java.security.AllPermission",
                        "<all permissions>",
                        "<all actions>");
                if (inDebug()) {
                    dump("   [code based permissions granted]: " + trustedSystemApplications[i]);
                }
            }
            if (inDebug()) {
                dump("systemInit } OK");
            }
            if (inDebug()) {
                dump("--------------------------------------------------------------------");
            }
        } catch (Exception e) {
            SimpleLogger.log(Severity.ERROR, CATEGORY, LOCATION, "ASJ.key.sv0007",
                    "Unexpected problem when starting Keystore service on this server cluster element");
            SimpleLogger.traceThrowable(Severity.ERROR, LOCATION, "ASJ.key.sv0008",
                    "systemInit } EXC", e);
        }
    }

    /**
     * Unregisters the published interfaces first, then stops the local and runtime managers, the
     * listener and the provider. The first exception skips all later steps. It is logged and
     * rethrown as a ServiceRuntimeException keyed by UNEXPECTED_SERVICE_STOP_PROBLEM.
     */
    public void stop() throws ServiceRuntimeException {
        try {
            containerContext.getObjectRegistry().unregisterInterface();
            containerContext.getObjectRegistry().unregisterInterfaceProvider("keystore_api");
            localKeystoreManager.stop();
            ((KeystoreManagerImpl) runtimeKeystoreManager).stop();
            containerEventListener.stop();
            provider.shutdown();
        } catch (Exception e) {
            SimpleLogger.log(Severity.WARNING, CATEGORY, LOCATION, "ASJ.key.sv0012",
                    "Unexpected problem when stopping Keystore service on this server cluster element");
            SimpleLogger.traceThrowable(Severity.WARNING, LOCATION,
                    "Unexpected problem when stopping Keystore service on this server cluster element", e);
            throw new ServiceRuntimeException(UNEXPECTED_SERVICE_STOP_PROBLEM, null, e);
        }
    }

    /**
     * Returns null before the first start.
     */
    public static CoreContext getCoreContext() {
        return coreContext;
    }

    /**
     * Returns null before the first start, and it still returns the last context after stop.
     */
    public static ApplicationServiceContext getServiceContext() {
        return applicationServiceContext;
    }
}
