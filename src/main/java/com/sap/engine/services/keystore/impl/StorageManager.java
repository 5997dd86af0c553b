package com.sap.engine.services.keystore.impl;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.services.keystore.interfaces.KeyStoreProvider;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps the views in the engine configuration: keystore/&lt;view&gt;/entries holds one secure file entry per
 * keystore entry, keystore/&lt;view&gt;/properties the view properties as secure value entries.
 */
public class StorageManager extends AbstractKeystoreManager {

    public static final String ROOT = "keystore";
    static final String ENTRIES = "entries";
    static final String PROPERTIES = "properties";
    private static final int SECURE = 1;

    private final ConfigurationHandlerFactory factory;
    private EntriesReadCache cache;
    private volatile boolean stopped;

    private interface Work<T> {
        T run(Configuration view) throws Exception;
    }

    /**
     * @param newStorage whether the keystore storage is new, so that its root configuration is created
     */
    public StorageManager(ConfigurationHandlerFactory factory, boolean newStorage) throws KeyStoreException {
        this.factory = factory;
        if (newStorage) {
            run(null, true, root -> null);
        }
    }

    /** The cache is told about each change of a view. */
    public boolean registerCache(EntriesReadCache cache) {
        this.cache = cache;
        return true;
    }

    /** Runs the work on the view's configuration (the root for a null view) in one transaction. */
    private <T> T run(String view, boolean write, Work<T> work) throws KeyStoreException {
        if (stopped) {
            throw new KeyStoreException("The keystore service is stopped");
        }
        ConfigurationHandler handler = factory.getConfigurationHandler();
        try {
            Configuration cfg;
            if (view == null) {
                try {
                    cfg = handler.openConfiguration(ROOT, write ? ConfigurationHandler.WRITE_ACCESS : ConfigurationHandler.READ_ACCESS);
                } catch (com.sap.engine.frame.core.configuration.NameNotFoundException e) {
                    cfg = handler.createRootConfiguration(ROOT);
                }
            } else {
                Configuration root = handler.openConfiguration(ROOT, write ? ConfigurationHandler.WRITE_ACCESS : ConfigurationHandler.READ_ACCESS);
                if (!root.existsSubConfiguration(view)) {
                    throw new KeyStoreException("Keystore view [" + view + "] does not exist");
                }
                cfg = root.getSubConfiguration(view);
            }
            T result = work.run(cfg);
            if (write) {
                handler.commit();
                if (cache != null && view != null) {
                    cache.viewChanged(view);
                }
            }
            return result;
        } catch (KeyStoreException e) {
            throw e;
        } catch (Exception e) {
            throw new KeyStoreException("Keystore storage failed: " + e.getMessage(), e);
        } finally {
            try {
                handler.closeAllConfigurations();
            } catch (Exception e) {
                // nothing is left open to close
            }
        }
    }

    private static Configuration entries(Configuration view) throws Exception {
        return view.getSubConfiguration(ENTRIES);
    }

    private static void checkEntry(Configuration view, String alias) throws Exception {
        if (!entries(view).existsFile(alias)) {
            throw new KeyStoreException("Entry [" + alias + "] does not exist in view [" + view.getPath() + "]");
        }
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public KeyStore getKeystore(String view) throws KeyStoreException {
        return KeyStoreProvider.getKeyStore(view);
    }

    @Override
    public boolean existKeystoreView(String view) throws KeyStoreException {
        return run(null, false, root -> root.existsSubConfiguration(view));
    }

    @Override
    public String[] getKeystoreViewNames() throws KeyStoreException {
        return run(null, false, Configuration::getAllSubConfigurationNames);
    }

    @Override
    public void createKeystoreViewEntry(String view, Properties properties) throws KeyStoreException {
        run(null, true, root -> {
            if (root.existsSubConfiguration(view)) {
                throw new KeyStoreException("Keystore view [" + view + "] already exists");
            }
            Configuration created = root.createSubConfiguration(view);
            created.createSubConfiguration(ENTRIES);
            Configuration props = created.createSubConfiguration(PROPERTIES);
            if (properties != null) {
                for (String key : properties.stringPropertyNames()) {
                    props.modifyConfigEntry(key, properties.getProperty(key), SECURE, true);
                }
            }
            return null;
        });
    }

    @Override
    public void destroyKeystoreViewEntry(String view) throws KeyStoreException {
        run(view, true, cfg -> {
            cfg.deleteConfiguration();
            return null;
        });
    }

    @Override
    public void renameKeystoreViewEntry(String view, String newView) throws KeyStoreException {
        Properties properties = getKeystoreViewProperties(view);
        Map<String, byte[]> stored = run(view, false, cfg -> {
            Map<String, byte[]> all = new java.util.LinkedHashMap<>();
            for (Map.Entry<String, java.io.InputStream> file : entries(cfg).getAllFileEntries().entrySet()) {
                all.put(file.getKey(), file.getValue().readAllBytes());
            }
            return all;
        });
        createKeystoreViewEntry(newView, properties);
        run(newView, true, cfg -> {
            for (Map.Entry<String, byte[]> file : stored.entrySet()) {
                entries(cfg).addFileAsStream(file.getKey(), new ByteArrayInputStream(file.getValue()), SECURE);
            }
            return null;
        });
        destroyKeystoreViewEntry(view);
    }

    @Override
    public Properties getKeystoreViewProperties(String view) throws KeyStoreException {
        return run(view, false, cfg -> {
            Properties properties = new Properties();
            cfg.getSubConfiguration(PROPERTIES).getAllConfigEntries().forEach((k, v) -> properties.setProperty(k, String.valueOf(v)));
            return properties;
        });
    }

    @Override
    public String getProperty(String view, String key) throws KeyStoreException {
        return getKeystoreViewProperties(view).getProperty(key);
    }

    @Override
    public void setProperty(String view, String key, String value) throws KeyStoreException {
        run(view, true, cfg -> {
            cfg.getSubConfiguration(PROPERTIES).modifyConfigEntry(key, value, SECURE, true);
            return null;
        });
    }

    @Override
    public void removeProperty(String view, String key) throws KeyStoreException {
        run(view, true, cfg -> {
            cfg.getSubConfiguration(PROPERTIES).deleteConfigEntry(key);
            return null;
        });
    }

    @Override
    public String[] aliases(String view) throws KeyStoreException {
        return run(view, false, cfg -> entries(cfg).getAllFileEntries().keySet().toArray(new String[0]));
    }

    @Override
    public boolean exists(String view, String alias) throws KeyStoreException {
        return run(view, false, cfg -> entries(cfg).existsFile(alias));
    }

    @Override
    public int size(String view) throws KeyStoreException {
        return aliases(view).length;
    }

    @Override
    public KeyStoreSpiEntry readEntry(String view, String alias) throws KeyStoreException {
        byte[] data = run(view, false, cfg -> {
            checkEntry(cfg, alias);
            return entries(cfg).getFile(alias).readAllBytes();
        });
        return KeyStoreEntry.decode(data);
    }

    @Override
    public boolean isKeyEntry(String view, String alias) throws KeyStoreException {
        return readEntry(view, alias).isKeyEntry();
    }

    @Override
    public void writeEntry(String view, String alias, KeyStoreSpiEntry entry) throws KeyStoreException {
        KeyStoreEntry stored = entry instanceof KeyStoreEntry ? (KeyStoreEntry) entry
                : entry.isKeyEntry() ? new KeyStoreEntry(entry.getKey(), entry.getCertificateChain())
                : new KeyStoreEntry(entry.getCertificate());
        byte[] data = stored.encode();
        run(view, true, cfg -> {
            Configuration entries = entries(cfg);
            if (entries.existsFile(alias)) {
                entries.updateFileAsStream(alias, new ByteArrayInputStream(data), SECURE);
            } else {
                entries.addFileAsStream(alias, new ByteArrayInputStream(data), SECURE);
            }
            return null;
        });
    }

    @Override
    public void deleteEntry(String view, String alias) throws KeyStoreException {
        run(view, true, cfg -> {
            checkEntry(cfg, alias);
            entries(cfg).deleteFile(alias);
            return null;
        });
    }

    @Override
    public void renameEntry(String view, String oldAlias, String newAlias) throws KeyStoreException {
        run(view, true, cfg -> {
            checkEntry(cfg, oldAlias);
            Configuration entries = entries(cfg);
            if (entries.existsFile(newAlias)) {
                throw new KeyStoreException("Entry [" + newAlias + "] already exists in view [" + view + "]");
            }
            entries.addFileAsStream(newAlias, entries.getFile(oldAlias), SECURE);
            entries.deleteFile(oldAlias);
            return null;
        });
    }

    @Override
    public String findAlias(String view, KeyStoreSpiEntry entry) throws KeyStoreException {
        for (String alias : aliases(view)) {
            KeyStoreSpiEntry stored = readEntry(view, alias);
            if (sameContent(stored, entry)) {
                return alias;
            }
        }
        return null;
    }

    private static boolean sameContent(KeyStoreSpiEntry a, KeyStoreSpiEntry b) throws KeyStoreException {
        try {
            if (a.isKeyEntry() && b.isKeyEntry()) {
                return Arrays.equals(a.getKey().getEncoded(), b.getKey().getEncoded());
            }
            return a.getCertificate() != null && b.getCertificate() != null
                    && Arrays.equals(a.getCertificate().getEncoded(), b.getCertificate().getEncoded());
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new KeyStoreException(e);
        }
    }

    @Override
    public Object[][] getContent(String view) throws KeyStoreException {
        String[] aliases = aliases(view);
        Object[][] content = new Object[aliases.length][];
        for (int i = 0; i < aliases.length; i++) {
            KeyStoreSpiEntry entry = readEntry(view, aliases[i]);
            content[i] = new Object[]{aliases[i], entry.isKeyEntry(), entry.getCreationDate()};
        }
        return content;
    }
}
