package com.sap.engine.services.keystore.impl;

import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;
import com.sap.engine.services.keystore.interfaces.KeystoreManagerWrapper;
import com.sap.engine.services.keystore.interfaces.RemoteSecurityConnector;

import java.rmi.RemoteException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Properties;

/**
 * The runtime keystore manager ("keystore_api") over the service's local manager.
 */
public class KeystoreManagerImpl implements KeystoreManagerWrapper {

    private volatile AbstractKeystoreManager local;
    private final RemoteSecurityConnector securityConnector;

    public KeystoreManagerImpl(AbstractKeystoreManager local, RemoteSecurityConnector securityConnector) {
        this.local = local;
        this.securityConnector = securityConnector;
    }

    public void stop() {
        local = null;
    }

    private AbstractKeystoreManager local() throws KeyStoreException {
        AbstractKeystoreManager manager = local;
        if (manager == null) {
            throw new KeyStoreException("The keystore service is stopped");
        }
        return manager;
    }

    private interface Call<T> {
        T run() throws KeyStoreException;
    }

    private static <T> T remote(Call<T> call) throws RemoteException {
        try {
            return call.run();
        } catch (KeyStoreException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public String[] getKeystoreViewAliases() throws RemoteException {
        return remote(() -> local().getKeystoreViewNames());
    }

    public KeyStore getKeystore(String view) throws RemoteException {
        return remote(() -> local().getKeystore(view));
    }

    public boolean existKeystoreView(String view) throws RemoteException {
        return remote(() -> local().existKeystoreView(view));
    }

    public void createKeystoreView(String view, Properties properties) throws RemoteException {
        remote(() -> {
            local().createKeystoreViewEntry(view, properties);
            return null;
        });
    }

    /** Destroys the view after checking, with the remote connector, that the caller may. */
    public void destroyKeystoreView(String view) throws RemoteException {
        remote(() -> {
            securityConnector.checkPermission(new String[]{"DESTROY_VIEW", view});
            local().destroyKeystoreViewEntry(view);
            return null;
        });
    }

    public String[] aliases(String view) throws KeyStoreException {
        return local().aliases(view);
    }

    public boolean exists(String view, String alias) throws KeyStoreException {
        return local().exists(view, alias);
    }

    public boolean isKeyEntry(String view, String alias) throws KeyStoreException {
        return local().isKeyEntry(view, alias);
    }

    public int size(String view) throws KeyStoreException {
        return local().size(view);
    }

    public KeyStoreSpiEntry readEntry(String view, String alias) throws KeyStoreException {
        return local().readEntry(view, alias);
    }

    public void writeEntry(String view, String alias, KeyStoreSpiEntry entry) throws KeyStoreException {
        local().writeEntry(view, alias, entry);
    }

    public void deleteEntry(String view, String alias) throws KeyStoreException {
        local().deleteEntry(view, alias);
    }

    public String findAlias(String view, KeyStoreSpiEntry entry) throws KeyStoreException {
        return local().findAlias(view, entry);
    }

    public Properties getKeystoreViewProperties(String view) throws KeyStoreException {
        return local().getKeystoreViewProperties(view);
    }
}
