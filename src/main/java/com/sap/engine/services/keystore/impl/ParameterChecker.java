package com.sap.engine.services.keystore.impl;

import com.sap.engine.services.keystore.impl.security.SecurityRestrictionsChecker;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;
import com.sap.engine.services.keystore.jmx.bean.KeystoreManager;

import java.security.KeyStoreException;
import java.util.Properties;

/**
 * The outermost keystore manager: refuses missing or malformed view names, aliases and entries before the
 * security checks see them.
 */
public class ParameterChecker extends AbstractKeystoreManager {

    private KeystoreManager jmxLayer;

    public ParameterChecker(SecurityRestrictionsChecker checker) {
        super(checker);
    }

    public void setJMXLayerAPI(KeystoreManager jmxLayer) {
        this.jmxLayer = jmxLayer;
    }

    public KeystoreManager getJMXLayerAPI() {
        return jmxLayer;
    }

    private static void check(String... names) throws KeyStoreException {
        for (String name : names) {
            if (name == null || name.trim().isEmpty()) {
                throw new KeyStoreException("A view name, alias or property name must not be empty");
            }
            if (name.contains("/") || name.contains("\\")) {
                throw new KeyStoreException("Name [" + name + "] must not contain '/' or '\\'");
            }
        }
    }

    @Override
    public boolean existKeystoreView(String view) throws KeyStoreException {
        check(view);
        return super.existKeystoreView(view);
    }

    @Override
    public boolean exists(String view, String alias) throws KeyStoreException {
        check(view, alias);
        return super.exists(view, alias);
    }

    @Override
    public KeyStoreSpiEntry readEntry(String view, String alias) throws KeyStoreException {
        check(view, alias);
        return super.readEntry(view, alias);
    }

    @Override
    public void writeEntry(String view, String alias, KeyStoreSpiEntry entry) throws KeyStoreException {
        check(view, alias);
        if (entry == null || (entry.isKeyEntry() ? entry.getKey() : entry.getCertificate()) == null) {
            throw new KeyStoreException("Entry [" + alias + "] has no key or certificate");
        }
        super.writeEntry(view, alias, entry);
    }

    @Override
    public void deleteEntry(String view, String alias) throws KeyStoreException {
        check(view, alias);
        super.deleteEntry(view, alias);
    }

    @Override
    public void renameEntry(String view, String oldAlias, String newAlias) throws KeyStoreException {
        check(view, oldAlias, newAlias);
        super.renameEntry(view, oldAlias, newAlias);
    }

    @Override
    public void createKeystoreViewEntry(String view, Properties properties) throws KeyStoreException {
        check(view);
        super.createKeystoreViewEntry(view, properties == null ? new Properties() : properties);
    }

    @Override
    public void destroyKeystoreViewEntry(String view) throws KeyStoreException {
        check(view);
        super.destroyKeystoreViewEntry(view);
    }

    @Override
    public void renameKeystoreViewEntry(String view, String newView) throws KeyStoreException {
        check(view, newView);
        super.renameKeystoreViewEntry(view, newView);
    }

    @Override
    public void setProperty(String view, String key, String value) throws KeyStoreException {
        check(view, key);
        if (value == null) {
            throw new KeyStoreException("Property [" + key + "] must have a value");
        }
        super.setProperty(view, key, value);
    }
}
