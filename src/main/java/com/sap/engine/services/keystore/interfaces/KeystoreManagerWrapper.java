package com.sap.engine.services.keystore.interfaces;

import com.sap.engine.interfaces.keystore.KeystoreManager;

import java.security.KeyStoreException;
import java.util.Properties;

/**
 * The runtime keystore manager: the interface "keystore_api" plus the entry calls the keystore types
 * (EBSDKS, Backup) make.
 */
public interface KeystoreManagerWrapper extends KeystoreManager {

    String[] aliases(String view) throws KeyStoreException;

    boolean exists(String view, String alias) throws KeyStoreException;

    boolean isKeyEntry(String view, String alias) throws KeyStoreException;

    int size(String view) throws KeyStoreException;

    KeyStoreSpiEntry readEntry(String view, String alias) throws KeyStoreException;

    void writeEntry(String view, String alias, KeyStoreSpiEntry entry) throws KeyStoreException;

    void deleteEntry(String view, String alias) throws KeyStoreException;

    String findAlias(String view, KeyStoreSpiEntry entry) throws KeyStoreException;

    Properties getKeystoreViewProperties(String view) throws KeyStoreException;
}
