package com.sap.engine.services.keystore.patch;

import com.sap.engine.boot.EngineHost;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.services.keystore.impl.KeyStoreEntry;
import com.sap.engine.services.keystore.interfaces.KeyStoreProvider;
import com.sap.engine.services.keystore.patch.util.DataState;
import com.sap.engine.services.keystore.patch.util.ReencryptionResult;
import com.sap.engine.services.keystore.server.KeyStoreServiceFrame;
import com.sap.engine.services.security.SecurityServerFrame;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.UUID;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class PatchEncryptionTest {

    /** Keystore data in the old format: entries and properties not stored secure. */
    private static void writeOldFormat(ConfigurationHandlerFactory factory, String view) throws Exception {
        Certificate certificate = selfSigned();
        ConfigurationHandler handler = factory.getConfigurationHandler();
        Configuration root;
        try {
            root = handler.openConfiguration("keystore", ConfigurationHandler.WRITE_ACCESS);
        } catch (com.sap.engine.frame.core.configuration.NameNotFoundException e) {
            root = handler.createRootConfiguration("keystore");
        }
        Configuration cfg = root.createSubConfiguration(view);
        cfg.createSubConfiguration("entries").addFileAsStream("old",
                new ByteArrayInputStream(new KeyStoreEntry(certificate).encode()), 0);
        cfg.createSubConfiguration("properties").modifyConfigEntry("owner", "ops", 0, true);
        handler.commit();
        handler.closeAllConfigurations();
    }

    private static Certificate selfSigned() throws Exception {
        iaik.x509.X509Certificate certificate = new iaik.x509.X509Certificate();
        iaik.asn1.structures.Name name = new iaik.asn1.structures.Name();
        name.addRDN(iaik.asn1.ObjectID.commonName, "old");
        java.security.KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        certificate.setSerialNumber(java.math.BigInteger.ONE);
        certificate.setValidNotBefore(new Date());
        certificate.setValidNotAfter(new Date(System.currentTimeMillis() + 86_400_000L));
        certificate.setPublicKey(keys.getPublic());
        certificate.setSubjectDN(name);
        certificate.setIssuerDN(name);
        certificate.sign(iaik.asn1.structures.AlgorithmID.sha256WithRSAEncryption, keys.getPrivate());
        return certificate;
    }

    private static int[] types(ConfigurationHandlerFactory factory, String view) throws Exception {
        ConfigurationHandler handler = factory.getConfigurationHandler();
        try {
            Configuration cfg = handler.openConfiguration("keystore/" + view, ConfigurationHandler.READ_ACCESS);
            return new int[]{cfg.getSubConfiguration("entries").getFileEntryType("old"),
                cfg.getSubConfiguration("properties").getEntryType("owner"),
                (Integer) handler.openConfiguration("keystore", ConfigurationHandler.READ_ACCESS).getConfigEntry("DataState")};
        } finally {
            handler.closeAllConfigurations();
        }
    }

    @Test
    void reencryptsOldEntriesInPlaceWhenTheServiceStarts() throws Exception {
        EngineHost engine = new EngineHost(new File("target/keystore-test/" + UUID.randomUUID() + "/SID/J00"), null);
        try {
            ConfigurationHandlerFactory factory = engine.getCoreContext().getConfigurationHandlerFactory();
            writeOldFormat(factory, "legacy");
            engine.startService("security", new SecurityServerFrame());
            engine.startService("keystore", new KeyStoreServiceFrame());

            assertThat(types(factory, "legacy")).containsExactly(1, 1, DataState.ENCRYPTED.getValue());
            assertThat(KeyStoreProvider.getKeyStore("legacy").getCertificate("old").getEncoded())
                    .isEqualTo(KeyStoreEntry.decode(factory.getConfigurationHandler().openConfiguration("keystore/legacy/entries", ConfigurationHandler.READ_ACCESS)
                            .getFile("old").readAllBytes()).getCertificate().getEncoded());

            // while another node holds the lock, nothing is changed
            writeOldFormat(factory, "later");
            ServerInternalLocking other = engine.getCoreContext().getLockingContext().createServerInternalLocking("$service.keystore", "other node");
            other.lock("$service.keystore", "keystore", 'X');
            new PatchEncryption(factory).reencryptConfigurationEntries();
            assertThat(types(factory, "later")[0]).isZero();
            other.unlock("$service.keystore", "keystore", 'X');

            // DataState encrypted: already done, even if a view is not
            new PatchEncryption(factory).reencryptConfigurationEntries();
            assertThat(types(factory, "later")[0]).isZero();
        } finally {
            engine.stop();
        }
    }

    @Test
    void evaluatesDataStates() {
        ReencryptionResult result = new ReencryptionResult();
        result.setTotalEntries(3);
        assertThat(result.evaluateDataState()).isEqualTo(DataState.UNENCRYPTED);
        result.incrementAlreadyEncrypted();
        assertThat(result.evaluateDataState()).isEqualTo(DataState.PARTIALLY_ENCRYPTED);
        result.incrementReencrypted();
        result.incrementReencrypted();
        assertThat(result.evaluateDataState()).isEqualTo(DataState.ENCRYPTED);
        result.incrementReencrypted();
        assertThatThrownBy(result::evaluateDataState).isInstanceOf(IllegalStateException.class);
        assertThat(DataState.forValue(0)).isEqualTo(DataState.PARTIALLY_ENCRYPTED);
        assertThatThrownBy(() -> DataState.forValue(2)).isInstanceOf(IllegalArgumentException.class);
    }
}
