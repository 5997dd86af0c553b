package com.sap.engine.services.keystore.impl;

import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Properties;

/**
 * The keystore operations on views, their entries and properties. The managers are stacked (parameter checks,
 * security checks, cache, storage); by default each operation is handed to the next one.
 */
public abstract class AbstractKeystoreManager {

    private final AbstractKeystoreManager next;

    protected AbstractKeystoreManager() {
        this(null);
    }

    protected AbstractKeystoreManager(AbstractKeystoreManager next) {
        this.next = next;
    }

    public void stop() {
        next.stop();
    }

    public KeyStore getKeystore(String view) throws KeyStoreException {
        return next.getKeystore(view);
    }

    public boolean existKeystoreView(String view) throws KeyStoreException {
        return next.existKeystoreView(view);
    }

    /** @return per entry: alias, whether it is a key entry, creation date */
    public Object[][] getContent(String view) throws KeyStoreException {
        return next.getContent(view);
    }

    public boolean exists(String view, String alias) throws KeyStoreException {
        return next.exists(view, alias);
    }

    public String[] aliases(String view) throws KeyStoreException {
        return next.aliases(view);
    }

    public void renameEntry(String view, String oldAlias, String newAlias) throws KeyStoreException {
        next.renameEntry(view, oldAlias, newAlias);
    }

    public void deleteEntry(String view, String alias) throws KeyStoreException {
        next.deleteEntry(view, alias);
    }

    public String findAlias(String view, KeyStoreSpiEntry entry) throws KeyStoreException {
        return next.findAlias(view, entry);
    }

    public KeyStoreSpiEntry readEntry(String view, String alias) throws KeyStoreException {
        return next.readEntry(view, alias);
    }

    public int size(String view) throws KeyStoreException {
        return next.size(view);
    }

    public void writeEntry(String view, String alias, KeyStoreSpiEntry entry) throws KeyStoreException {
        next.writeEntry(view, alias, entry);
    }

    public boolean isKeyEntry(String view, String alias) throws KeyStoreException {
        return next.isKeyEntry(view, alias);
    }

    public String[] getKeystoreViewNames() throws KeyStoreException {
        return next.getKeystoreViewNames();
    }

    public void createKeystoreViewEntry(String view, Properties properties) throws KeyStoreException {
        next.createKeystoreViewEntry(view, properties);
    }

    public void destroyKeystoreViewEntry(String view) throws KeyStoreException {
        next.destroyKeystoreViewEntry(view);
    }

    public void renameKeystoreViewEntry(String view, String newView) throws KeyStoreException {
        next.renameKeystoreViewEntry(view, newView);
    }

    public Properties getKeystoreViewProperties(String view) throws KeyStoreException {
        return next.getKeystoreViewProperties(view);
    }

    public void removeProperty(String view, String key) throws KeyStoreException {
        next.removeProperty(view, key);
    }

    public void setProperty(String view, String key, String value) throws KeyStoreException {
        next.setProperty(view, key, value);
    }

    public String getProperty(String view, String key) throws KeyStoreException {
        return next.getProperty(view, key);
    }
}
