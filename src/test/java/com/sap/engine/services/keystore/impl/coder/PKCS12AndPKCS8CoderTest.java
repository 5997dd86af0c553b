package com.sap.engine.services.keystore.impl.coder;

import com.sap.engine.services.keystore.KeystoreHost;
import com.sap.engine.services.keystore.impl.KeyStoreEntry;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class PKCS12AndPKCS8CoderTest {

    private static KeystoreHost host;
    private static Key key;
    private static Certificate[] chain;

    @BeforeAll
    static void start() throws Exception {
        host = new KeystoreHost();
        host.makeKeyMaterial();
        KeyStore leaf = host.load("leaf.p12");
        key = leaf.getKey("leaf", "secret".toCharArray());
        chain = leaf.getCertificateChain("leaf");
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void pkcs12RoundTrip() throws Exception {
        byte[] p12 = PKCS12Coder.saveEntry(new KeyStoreEntry(key, chain), "exported", "pw".toCharArray());

        // the key with the certificate that shares its local key id and the rest of its chain
        KeyStoreSpiEntry loaded = PKCS12Coder.loadEntry(new ByteArrayInputStream(p12), "pw".toCharArray());
        assertThat(loaded.getKey().getEncoded()).isEqualTo(key.getEncoded());
        assertThat(loaded.getCertificateChain()).containsExactly(chain);
        try (InputStream in = new FileInputStream(host.path("leaf.p12"))) { // with the CA also as trusted certificate
            assertThat(PKCS12Coder.loadEntry(in, "secret".toCharArray()).getCertificateChain()).containsExactly(chain);
        }

        Map<String, KeyStoreSpiEntry> entries = PKCS12Coder.loadEntries(new ByteArrayInputStream(p12), "pw".toCharArray());
        assertThat(entries).containsOnlyKeys("exported");
        assertThat(entries.get("exported").getCertificateChain()).containsExactly(chain);

        try (InputStream in = new FileInputStream(host.path("leaf.p12"))) {
            assertThat(PKCS12Coder.loadEntries(in, "secret".toCharArray())).containsOnlyKeys("leaf", "ca");
        }
        assertThatThrownBy(() -> PKCS12Coder.loadEntry(new ByteArrayInputStream(p12), "wrong".toCharArray()))
                .isInstanceOf(KeyStoreException.class).hasMessageStartingWith("ID21108");
    }

    @Test
    void pkcs8RoundTripWithChainVerification() throws Exception {
        ByteArrayOutputStream keyOut = new ByteArrayOutputStream();
        ByteArrayOutputStream[] certsOut = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
        PKCS8PrivateKeyCoder.saveCompleteEntry(new KeyStoreEntry(key, chain), keyOut, certsOut);

        KeyStoreSpiEntry loaded = PKCS8PrivateKeyCoder.loadCompleteEntry(new ByteArrayInputStream(keyOut.toByteArray()),
                new InputStream[]{new ByteArrayInputStream(certsOut[0].toByteArray()),
                    new ByteArrayInputStream(certsOut[1].toByteArray())});
        assertThat(loaded.getKey().getEncoded()).isEqualTo(key.getEncoded());
        assertThat(loaded.getCertificateChain()).containsExactly(chain);
        assertThat(PKCS8PrivateKeyCoder.saveCompleteEntry(loaded)).hasSize(3);

        // certificates in the wrong order do not form a chain
        assertThatThrownBy(() -> PKCS8PrivateKeyCoder.loadCompleteEntry(new ByteArrayInputStream(keyOut.toByteArray()),
                new InputStream[]{new ByteArrayInputStream(certsOut[1].toByteArray()),
                    new ByteArrayInputStream(certsOut[0].toByteArray())}))
                .isInstanceOf(KeyStoreException.class).hasMessageContaining("chain broken");
        assertThatThrownBy(() -> PKCS8PrivateKeyCoder.loadKey(new ByteArrayInputStream(chain[0].getEncoded())))
                .isInstanceOf(KeyStoreException.class).hasMessageStartingWith("ID21112");
    }
}
