package com.sap.security.core.server.destinations.service;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.security.core.server.destinations.api.Destination;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationMessage;
import com.sap.security.core.server.destinations.api.HTTPDestination;
import com.sap.security.core.server.destinations.api.PingResult;
import com.sap.security.core.server.destinations.io.ConfigurationManagerStorage;
import com.sap.security.core.server.destinations.io.EncryptedStorage;
import com.sap.security.core.server.destinations.io.StorageInterface;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Factory used to instantiate <code>HTTPDestination</code>s
 */
public class HTTPDestinationProviderFactory
        extends AbstractPropertiesDestinationProviderFactory
{

    /**
     * Only "HTTP" and "WebService" get a storage context for the encrypted store and an editor
     * panel. Other types get neither.
     */
    private String type;

    ApplicationServiceContext applicationServiceContext;

    StorageInterface storage;

    static final Location LOCATION = Location.getLocation(HTTPDestinationProviderFactory.class);
    final Category CATEGORY = Category.getCategory(Category.SYS_SECURITY, "destinations");

    /**
     * Every init locks this namespace exclusively with the argument "init". Concurrent init runs
     * therefore wait for each other, even for different types.
     */
    private String lockNameSpace = "[destinations:migrate]";
    private String lockDescription = "internal lock set during data migration";

    private LockingContext lockingContext = null;

    /**
     * Passed as the lock timeout in init. If the lock is not granted, init fails with ID0155.
     */
    private int lockingTimeout = 30000;

    private ServerInternalLocking _serverInternalLocking = null;

    /**
     * Creates a new instance of {@link HTTPDestinationProviderFactory}
     *
     * @param type the type of the destinations handled by this
     *             {@link HTTPDestinationProviderFactory}
     * @param authorizationMode the authorization mode for this
     *             {@link HTTPDestinationProviderFactory}, see
     *             {@link AbstractDestinationProviderFactory#getAuthorizationMode()}
     *             for details
     *
     * @throws DestinationException  DestinationException is thrown by this {@link HTTPDestinationProviderFactory}
     *                               if the <code>authorizationMode</code> is invalid.
     * @see AbstractDestinationProviderFactory#AbstractDestinationProviderFactory(String)
     */
    public HTTPDestinationProviderFactory(String type, String authorizationMode)
            throws DestinationException
    {
        // This constructor leaves storage null, so init builds the storage from the stored
        // configuration and runs any pending migration.
        super(authorizationMode);
        this.type = type;
    }

    /**
     * Creates a new instance of {@link HTTPDestinationProviderFactory}
     *
     * @param type the type of the destinations handled by this
     *             {@link HTTPDestinationProviderFactory}
     * @param storage the <code>StorageInterface</code> where the <code>HTTPDestination</code>
     *             objects created by this factory are stored.
     * @param authorizationMode the authorization mode for this
     *             {@link HTTPDestinationProviderFactory}, see
     *             {@link AbstractDestinationProviderFactory#getAuthorizationMode()}
     *             for details
     *
     * @throws DestinationException  DestinationException is thrown by this {@link HTTPDestinationProviderFactory}
     *                               if the <code>authorizationMode</code> is invalid.
     * @see AbstractDestinationProviderFactory#AbstractDestinationProviderFactory(String)
     */
    public HTTPDestinationProviderFactory(String type, StorageInterface storage, String authorizationMode)
            throws DestinationException
    {
        super(authorizationMode);
        this.type = type;
        // With a storage supplied here, init skips configuration, storage selection and migration
        // entirely. It only takes and releases the lock.
        this.storage = storage;
    }

    /**
     * {@inheritDoc }
     */
    void init(ApplicationServiceContext applicationServiceContext, StorageInterface configurationStorage)
            throws DestinationException
    {
        ServerInternalLocking serverInternalLocking = null;
        String lockingArgument = "init";

        try {
            this.applicationServiceContext = applicationServiceContext;

            // The lock is taken before the configuration is read, so two inits cannot interleave
            // their migrations and flag updates.
            serverInternalLocking = getLockingContext(applicationServiceContext);
            serverInternalLocking.lock(lockNameSpace, lockingArgument, 'X', lockingTimeout);

            if (storage == null) {

                // The first init for a type writes defaults that select
                // ConfigurationManagerStorage and request one migration out of the encrypted
                // store.
                if (!Arrays.asList(configurationStorage.list()).contains(type)) {
                    Properties defaultProperties = new Properties();
                    defaultProperties.setProperty("storage", "ConfigurationManagerStorage");
                    defaultProperties.setProperty("storage.migrate", "true");
                    configurationStorage.add(type, defaultProperties);
                }

                Properties configurationProperties = configurationStorage.get(type);

                EncryptedStorage encryptedStorage = new EncryptedStorage();
                Properties initPropertiesEncryptedStorage = new Properties();

                // HTTP keeps its encrypted entries under the "HTTPDST" context. Types other than
                // HTTP and WebService leave storage.context unset.
                if ("HTTP".equals(type)) {

                    initPropertiesEncryptedStorage.setProperty("storage.context", "HTTPDST");
                }
                if ("WebService".equals(type)) {
                    initPropertiesEncryptedStorage.setProperty("storage.context", "WebService");
                }

                encryptedStorage.init(applicationServiceContext, initPropertiesEncryptedStorage);

                ConfigurationManagerStorage configurationManagerStorage = new ConfigurationManagerStorage();
                Properties initProperties = new Properties();
                initProperties.setProperty("storage.context", type);
                initProperties.setProperty("secure.properties", "PASSWORD");

                configurationManagerStorage.init(applicationServiceContext, initProperties);

                // A missing "storage" key means ConfigurationManagerStorage. Any other value, not
                // only "EncryptedStorage", selects the encrypted store.
                if (configurationProperties.getProperty("storage", "ConfigurationManagerStorage").equals("ConfigurationManagerStorage")) {
                    storage = configurationManagerStorage;
                } else {
                    storage = encryptedStorage;
                }


                // One-time copy of the HTTP entries from the HTTPDST context into the HTTP
                // context. The flag is set only after migrateData returns, so a failed copy is
                // logged and retried on the next init.
                if ("HTTP".equals(type) && configurationProperties.getProperty("HTTPDST2HTTPMigration", "false").equals("false")) {
                    try {

                        ConfigurationManagerStorage HTTPDSTconfigurationManagerStorage = new ConfigurationManagerStorage();
                        Properties HTTPDSTinitProperties = new Properties();
                        HTTPDSTinitProperties.setProperty("storage.context", "HTTPDST");
                        HTTPDSTinitProperties.setProperty("secure.properties", "PASSWORD");
                        HTTPDSTconfigurationManagerStorage.init(applicationServiceContext, HTTPDSTinitProperties);

                        migrateData(HTTPDSTconfigurationManagerStorage, configurationManagerStorage);

                        configurationProperties.setProperty("HTTPDST2HTTPMigration", "true");

                    } catch (Exception ex) {
                        LOCATION.catching(CATEGORY, ex);
                    }
                }


                // Moves entries from the store that was not selected into the selected one. It
                // runs only while storage.migrate is "true" and no earlier failure is recorded. A
                // failure sets storage.migration.failed, so later inits do not retry.
                if (configurationProperties.getProperty("storage.migrate", "false").equals("true") && configurationProperties.getProperty("storage.migration.failed", "false").equals("false")) {
                    try {
                        StorageInterface sourceStorage   = null;
                        StorageInterface destinationStorage = null;

                        if (configurationProperties.getProperty("storage", "ConfigurationManagerStorage").equals("ConfigurationManagerStorage")) {
                            sourceStorage      = encryptedStorage;
                            destinationStorage = configurationManagerStorage;
                        } else {
                            sourceStorage      = configurationManagerStorage;
                            destinationStorage = encryptedStorage;
                        }

                        migrateData(sourceStorage, destinationStorage);

                        configurationProperties.setProperty("storage.migrate", "false");
                    } catch (Exception ex) {
                        LOCATION.catching(CATEGORY, ex);
                        configurationProperties.setProperty("storage.migration.failed", "true");
                    }
                }

                // After a failed migration the source store still holds every entry, because
                // migrateData deletes only after all copies succeed. The factory therefore serves
                // from that store.
                if (configurationProperties.getProperty("storage.migration.failed", "false").equals("true")) {

                    if (configurationProperties.getProperty("storage", "ConfigurationManagerStorage").equals("ConfigurationManagerStorage")) {
                        storage = encryptedStorage;
                        configurationProperties.getProperty("storage", "EncryptedStorage");
                    } else {
                        storage = configurationManagerStorage;
                        configurationProperties.getProperty("storage", "ConfigurationManagerStorage");
                    }
                }

                // All flag changes above are persisted only here. If an earlier step throws,
                // nothing is written back and the flags keep their previous values.
                configurationStorage.update(type, configurationProperties);
            }

        } catch (Exception ex) {
            // Any failure, including a lock timeout, surfaces as ID0155 carrying the cause's
            // message.
            IDMessage message = DestinationMessage.ID0155_DESTINATION_PROVIDER_INIT_EXCEPTION.create(ex.getMessage());
            throw new DestinationException(message, ex);

        } finally {
            try {
                // Unlock problems are only logged, so they cannot replace an exception already
                // thrown from the try block.
                serverInternalLocking.unlock(lockNameSpace, lockingArgument, 'X');

            } catch (TechnicalLockException e) {
                LOCATION.catching(CATEGORY, e);

            } catch (IllegalArgumentException e) {
                LOCATION.catching(CATEGORY, e);

            }
        }

    }

    /**
     * Copies all entries from the source storage to the destination storage
     * and then removes them from the source storage.
     *
     * @param sourceStorage the storage to copy from
     * @param destinationStorage the storage to copy to
     * @throws IOException
     * @throws RemoteException
     */
    private void migrateData(StorageInterface sourceStorage, StorageInterface destinationStorage) throws IOException,
            RemoteException, TechnicalLockException, LockException, TechnicalLockException, IllegalArgumentException
    {
        HashMap deletedEntries = new HashMap();

        // Names in the destination are read once. Entries already present are updated and the rest
        // are added.
        List existingEntriesList = Arrays.asList(destinationStorage.list());

        for (int entryIndex = 0; entryIndex < sourceStorage.list().length; entryIndex++) {
            String      destinationName = sourceStorage.list()[entryIndex];
            Properties destinationData = sourceStorage.get(destinationName);

            if (existingEntriesList.contains(destinationName)) {
                destinationStorage.update(destinationName, destinationData);

            } else {
                destinationStorage.add(destinationName, destinationData);
            }

            // Deletion is deferred until every entry has been written. An exception while copying
            // therefore leaves the source complete.
            deletedEntries.put(destinationName, destinationData);
        }


        // only if no errors happened delete the old one
        Iterator keyIterator = deletedEntries.keySet().iterator();

        while (keyIterator.hasNext()) {
            String dstName = (String) keyIterator.next();
            try {
                // A failed removal is logged and the loop continues. The migration still counts as
                // successful, and that entry stays in both stores.
                sourceStorage.remove(dstName);

            } catch (Exception ex) {
                LOCATION.catching(CATEGORY, ex);
            }
        }

    }

    /**
     * Tries to get the server internal locking.
     *
     * @return the server internal locking for the lock namespace of this factory.
     *
     * @throws TechnicalLockException  TechnicalLockException is thrown by this method if
     *                                 no locking could be obtained.
     */
    private ServerInternalLocking getLockingContext(ApplicationServiceContext serviceContext)
        throws TechnicalLockException, TechnicalLockException, IllegalArgumentException
    {
        // Created lazily once per factory. Later calls return the cached object and ignore the
        // context passed in.
        if (_serverInternalLocking == null) {
            lockingContext        = serviceContext.getCoreContext().getLockingContext();
            _serverInternalLocking = lockingContext.createServerInternalLocking(lockNameSpace, lockDescription);
        }
        return _serverInternalLocking;

    }

    /**
     * Returns the type of the destinations which can be instantiated by this {@link HTTPDestinationProviderFactory}
     *
     * @return  the type of the destinations which can be instantiated by this {@link HTTPDestinationProviderFactory}
     */
    public String getType()
    {
        return type;
    }

    /**
     * Returns the specified part of the UI metadata for the specified type.
     *
     * @param data data the component that should be returned.
     * Currently, only 'editor' and 'keystore' is supported.
     * <br>If data is 'keystore' {@link #getKeystoreViews()} is called,
     * otherwise, if data designates 'editor', one of the following components will be returned:
     * <br><ul><li>com.sap.security.core.server.destinations.gui.HTTPDestinationPanel if the type of
     *        this {@link HTTPDestinationProviderFactory} is "HTTP"</li>
     *         <li>com.sap.security.core.server.destinations.gui.WebServiceDestinationPanel,
     *        if the type of
     *         this {@link HTTPDestinationProviderFactory} is "WebService"</li>
     * </ul>
     *
     * @return see above.
     * @throws DestinationException if any exception occurs
     */
    public Object getUIMetaData(Object data) throws DestinationException
    {

        // Null or non-String data matches neither key and yields null. "editor" for a type other
        // than HTTP or WebService also yields null.
        if ("keystore".equals(data)) {
            return this.getKeystoreViews();
        } else if ("editor".equals(data)) {
            if ("HTTP".equals(type)) {
                return "com.sap.security.core.server.destinations.gui.HTTPDestinationPanel";
            } else if ("WebService".equals(type)) {
                return "com.sap.security.core.server.destinations.gui.WebServiceDestinationPanel";
            }
        }
        return null;
    }

    /**
     * Returns a new destination instance.
     *
     * @see com.sap.security.core.server.destinations.service.AbstractDestinationProviderFactory#createDestination()
     */
    public Destination createDestination()
    {
        HTTPDestinationImpl dst = new HTTPDestinationImpl();
        return dst;
    }

    /**
     * Returns a new destination instance.
     *
     * @see com.sap.security.core.server.destinations.service.AbstractDestinationProviderFactory#createDestination(Object)
     */
    public Destination createDestination(Object data)
    {
        HTTPDestinationImpl dst = new HTTPDestinationImpl();

        // Only Properties data initialises the destination. Any other object, including null,
        // gives the same uninitialised instance as createDestination().
        if (data instanceof Properties) {
            dst.init(this.applicationServiceContext, new Properties());
            dst.setDestinationProperties((Properties) data);
        }
        return dst;
    }

    /**
     * Returns the configuration storage belonging to this <code>HTTPDestinationProviderFactory</code>
     *
     * @return   the configuration storage belonging to this <code>HTTPDestinationProviderFactory</code>
     */
    public StorageInterface getDestinationStorage()
    {
        return this.storage;
    }

    /**
     * Returns all keystore views with the aliases of their key entries. <br>
     * For example, if there is a keystore view named abc which has three <br>
     * key entries ('hallo1', 'hallo2', and 'hallo3') the method returns <br>
     * a hashtable with following content:
     * <br>
     * <br>
     * "abc":List["hallo1","hallo2","hallo3"] <br>
     *
     * @return a hashtable
     * @throws DestinationException
     */
    private Hashtable getKeystoreViews() throws DestinationException
    {

        // initialize
        Hashtable viewNameAliasNameHashtable = new Hashtable();
        final String method = "getKeystoreViews";

        LOCATION.entering(
            "getKeystoreViews");
        try {
            KeystoreManager km
                = (KeystoreManager) this.applicationServiceContext.getContainerContext().
                getObjectRegistry().getServiceInterface("keystore");
            String[] views = km.getKeystoreViewAliases();
            for (int i = 0; i < views.length; i++) {

                // the "securestorage" keystore view is not offered
                if (views[i].toLowerCase(Locale.ENGLISH).equals("securestorage")) {
                    continue;
                }
                List aliasList = new ArrayList();
                // The list is registered before the keystore is read. A view whose keystore cannot
                // be read still appears, with an empty or partial list.
                viewNameAliasNameHashtable.put(views[i], aliasList);
                KeyStore ks;
                try {
                    ks = km.getKeystore(views[i]);
                    for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
                        String aliasName = (String) e.nextElement();

                        // only aliases of key entries are collected
                        boolean isKey = ks.isKeyEntry(aliasName);
                        if (isKey) {
                            aliasList.add(aliasName);
                        }
                    }
                } catch (Exception ex) {

                    // keystore could not be read, just skip along...
                    }
            }
        } catch (Exception ex) {
            // If the keystore manager or the view list cannot be obtained, the error is logged and
            // the table collected so far is returned instead of throwing.
            IDMessage msg = DestinationServiceImplMessage
                    .ID0735_ERROR_READING_KEYSTORE_VIEWS.create(ex.getMessage());
            DestinationServiceImplMessage.ID0735_ERROR_READING_KEYSTORE_VIEWS_log(msg, LOCATION, method, ex);
        }
        return viewNameAliasNameHashtable;
    }

    /**
     * Pings the HTTP destination with the given name.
     */
    public PingResult ping(String p_destinationName) throws
            DestinationException
    {
        // create a http destination
        HTTPDestination dst = null;
        try {
            // A failure reading the entry or building the destination is reported as ID0156.
            Properties destinationProperties = this.getDestinationStorage().get(p_destinationName);
            dst = (HTTPDestination) this.createDestination(destinationProperties);
        } catch (Exception ex) {
            IDMessage message = DestinationMessage
                    .ID0156_DESTINATION_PING_EXCEPTION.create(ex.getMessage());
            throw new DestinationException(message, ex);
        }

        // Destinations using "Logon Ticket" authentication are refused with ID0157 before any
        // connection is opened.
        if ("Logon Ticket".equals(dst.getAuthenticationType())) {
            IDMessage message = DestinationMessage
                    .ID0157_DESTINATION_PING_SSO2_EXCEPTION.create
                    ();
            throw new DestinationException(message, null);

        } else {

            try {
                // get http access
                HttpURLConnection httpConnection = dst.getURLConnection();
                // getContentType connects and reads the response headers, so the response code
                // below comes from the same request.
                String contentType = httpConnection.getContentType();
                // ping the page
                int responseCode = httpConnection.getResponseCode();
                try {
                    // The body stream is closed to release the connection. For error responses
                    // getInputStream throws IOException, which is only logged so the response code
                    // still decides the result.
                    httpConnection.getInputStream().close();
                } catch (IOException e) {
                    LOCATION.catching(e);
                }
                // 405 Method Not Allowed counts as reachable because the server did answer. Every
                // code other than 200 and 405 fails with ID0156.
                if ((responseCode == HttpURLConnection.HTTP_OK) || (responseCode == 405)) {
                    return new PingResultImpl("Successfully connected to HTTP destination " + p_destinationName
                            + " with response code " + responseCode + "." + "\n" + "Content type " + contentType);
                }
                throw new Exception("Ping not successful! Received HTTP response " + responseCode);
            } catch (Exception ex) {
                IDMessage message = DestinationMessage
                        .ID0156_DESTINATION_PING_EXCEPTION.create(ex.getMessage());
                throw new DestinationException(message, ex);
            }
        }
    }
}
