package com.sap.engine.services.keystore.impl;

import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;

import java.security.KeyStoreException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the entries last read from the storage; the storage drops a view's entries when the view changes.
 */
public class EntriesReadCache extends AbstractKeystoreManager {

    private static final int CAPACITY = 500;

    private long generation;

    private final Map<String, KeyStoreSpiEntry> entries = new LinkedHashMap<String, KeyStoreSpiEntry>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, KeyStoreSpiEntry> eldest) {
            return size() > CAPACITY;
        }
    };

    public EntriesReadCache(StorageManager storage) {
        super(storage);
    }

    private static String key(String view, String alias) {
        return view + "\u0000" + alias;
    }

    /** Drops the cached entries of the view. */
    synchronized void viewChanged(String view) {
        generation++;
        entries.keySet().removeIf(k -> k.startsWith(view + "\u0000"));
    }

    @Override
    public KeyStoreSpiEntry readEntry(String view, String alias) throws KeyStoreException {
        long readGeneration;
        synchronized (this) {
            KeyStoreSpiEntry cached = entries.get(key(view, alias));
            if (cached != null) {
                return cached;
            }
            readGeneration = generation;
        }
        KeyStoreSpiEntry entry = super.readEntry(view, alias);
        synchronized (this) {
            if (readGeneration == generation) {
                entries.put(key(view, alias), entry);
            }
        }
        return entry;
    }

    @Override
    public boolean isKeyEntry(String view, String alias) throws KeyStoreException {
        return readEntry(view, alias).isKeyEntry();
    }

    @Override
    public void stop() {
        synchronized (this) {
            entries.clear();
        }
        super.stop();
    }
}
