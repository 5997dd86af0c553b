package com.sap.engine.services.keystore.spi;

import com.sap.engine.services.keystore.impl.KeyStoreEntry;
import com.sap.engine.services.keystore.impl.util.ViewUtility;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;
import com.sap.engine.services.keystore.interfaces.KeystoreManagerWrapper;

import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.InitialContext;

/**
 * The KeyStore type EBSDKS: one view of the engine keystore, chosen by the token passed as password to load().
 * Entries are kept by the keystore service as soon as they are set; there is nothing to store.
 */
public class EBSDKSKeyStoreSpiImpl extends KeyStoreSpi {

    private static KeystoreManagerWrapper keystoreManager;
    private static Properties initialContextProperties;

    private String view;

    public static void setKeystoreManagerImpl(KeystoreManagerWrapper manager) {
        keystoreManager = manager;
    }

    /** The naming environment to find the keystore service with when it runs elsewhere. */
    public static void setInitialContextProperties(Properties properties) {
        initialContextProperties = properties;
    }

    /** The keystore service's manager, looked up as interfaces/keystore_api outside the service. */
    protected static KeystoreManagerWrapper manager() throws KeyStoreException {
        if (keystoreManager != null) {
            return keystoreManager;
        }
        try {
            return (KeystoreManagerWrapper) new InitialContext(initialContextProperties).lookup("interfaces/keystore_api");
        } catch (Exception e) {
            throw new KeyStoreException("The keystore service is not available: " + e.getMessage(), e);
        }
    }

    private KeyStoreSpiEntry entry(String alias) {
        try {
            return manager().exists(view, alias) ? manager().readEntry(view, alias) : null;
        } catch (KeyStoreException e) {
            throw new ProviderException(e.getMessage(), e);
        }
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException {
        if (password == null) {
            throw new IOException("The keystore view must be given as password");
        }
        String selected = ViewUtility.decodeViewSpecification(new String(password));
        try {
            if (!manager().existKeystoreView(selected)) {
                throw new IOException("Keystore view [" + selected + "] does not exist");
            }
        } catch (KeyStoreException e) {
            throw new IOException(e.getMessage(), e);
        }
        view = selected;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) throws IOException {
        if (stream != null) {
            throw new IOException("EBSDKS views cannot be written to a stream; use the KeyStore type Backup");
        }
    }

    @Override
    public Key engineGetKey(String alias, char[] password) throws UnrecoverableKeyException {
        try {
            KeyStoreSpiEntry entry = entry(alias);
            return entry == null ? null : entry.getKey();
        } catch (ProviderException e) {
            UnrecoverableKeyException failure = new UnrecoverableKeyException(e.getMessage());
            failure.initCause(e.getCause());
            throw failure;
        }
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        KeyStoreSpiEntry entry = entry(alias);
        return entry == null || !entry.isKeyEntry() ? null : entry.getCertificateChain();
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        KeyStoreSpiEntry entry = entry(alias);
        return entry == null ? null : entry.getCertificate();
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        KeyStoreSpiEntry entry = entry(alias);
        return entry == null ? null : entry.getCreationDate();
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        manager().writeEntry(view, alias, new KeyStoreEntry(key, chain));
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        try {
            engineSetKeyEntry(alias, PrivateKeyInfo.getPrivateKey(key), null, chain);
        } catch (java.security.InvalidKeyException e) {
            throw new KeyStoreException(e.getMessage(), e);
        }
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate certificate) throws KeyStoreException {
        manager().writeEntry(view, alias, new KeyStoreEntry(certificate));
    }

    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        manager().deleteEntry(view, alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        try {
            return Collections.enumeration(Arrays.asList(manager().aliases(view)));
        } catch (KeyStoreException e) {
            throw new ProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        try {
            return manager().exists(view, alias);
        } catch (KeyStoreException e) {
            throw new ProviderException(e.getMessage(), e);
        }
    }

    @Override
    public int engineSize() {
        try {
            return manager().size(view);
        } catch (KeyStoreException e) {
            throw new ProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        KeyStoreSpiEntry entry = entry(alias);
        return entry != null && entry.isKeyEntry();
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        KeyStoreSpiEntry entry = entry(alias);
        return entry != null && !entry.isKeyEntry();
    }

    @Override
    public String engineGetCertificateAlias(Certificate certificate) {
        try {
            return manager().findAlias(view, new KeyStoreEntry(certificate));
        } catch (KeyStoreException e) {
            throw new ProviderException(e.getMessage(), e);
        }
    }
}
