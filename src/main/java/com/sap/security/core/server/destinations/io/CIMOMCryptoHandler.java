package com.sap.security.core.server.destinations.io;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.NameNotFoundException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the secure property values of stored destinations (AES-GCM, Base64 of IV and cipher text). The key is
 * made on first use and kept as a secure entry of the engine configuration <code>destinations_crypto</code>.
 */
public class CIMOMCryptoHandler {

    private static final String KEY_CONFIGURATION = "destinations_crypto";

    private static final String KEY_ENTRY = "key";

    private static final int IV_LENGTH = 12;

    private final ApplicationServiceContext applicationServiceContext;

    private final SecureRandom random = new SecureRandom();

    private SecretKey key;

    public CIMOMCryptoHandler(ApplicationServiceContext applicationServiceContext) {
        this.applicationServiceContext = applicationServiceContext;
    }

    public String encrypt(String plainText) throws IOException {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array());
        } catch (GeneralSecurityException e) {
            throw new IOException("Encryption failed: " + e.getMessage(), e);
        }
    }

    public String decrypt(String encryptedText) throws IOException {
        try {
            byte[] data = Base64.getDecoder().decode(encryptedText);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Decryption failed: " + e.getMessage(), e);
        }
    }

    private synchronized SecretKey key() throws IOException, GeneralSecurityException {
        if (key != null) {
            return key;
        }
        ConfigurationHandler handler = applicationServiceContext.getCoreContext().getConfigurationHandlerFactory()
                .getConfigurationHandler();
        try {
            Configuration configuration;
            try {
                configuration = handler.openConfiguration(KEY_CONFIGURATION, ConfigurationHandler.WRITE_ACCESS);
            } catch (NameNotFoundException e) {
                configuration = handler.createRootConfiguration(KEY_CONFIGURATION);
            }
            if (configuration.existsConfigEntry(KEY_ENTRY)) {
                key = new SecretKeySpec(Base64.getDecoder().decode((String) configuration.getConfigEntry(KEY_ENTRY)), "AES");
            } else {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256, random);
                SecretKey made = generator.generateKey();
                configuration.modifyConfigEntry(KEY_ENTRY, Base64.getEncoder().encodeToString(made.getEncoded()), 1, true);
                handler.commit();
                key = made;
            }
            return key;
        } catch (ConfigurationException e) {
            throw new IOException("The destination key cannot be read: " + e.getMessage(), e);
        } finally {
            try {
                handler.closeAllConfigurations();
            } catch (ConfigurationException e) {
                // nothing left open to close
            }
        }
    }
}
