package com.sap.engine.services.keystore.interfaces;

import com.sap.engine.services.keystore.KeystoreHost;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Collections;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class KeyStoreProviderTest {

    private static KeystoreHost host;

    @BeforeAll
    static void start() throws Exception {
        host = new KeystoreHost();
        host.makeKeyMaterial();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void aViewIsAJavaKeyStore() throws Exception {
        KeyStore leaf = host.load("leaf.p12");
        Key key = leaf.getKey("leaf", "secret".toCharArray());
        Certificate[] chain = leaf.getCertificateChain("leaf");

        KeyStore view = KeyStoreProvider.getKeyStore("DEFAULT");
        assertThat(view.getType()).isEqualTo("EBSDKS");
        view.setKeyEntry("server", key, null, chain);
        view.setCertificateEntry("root", chain[1]);

        KeyStore again = KeyStoreProvider.getKeyStore("DEFAULT");
        assertThat(Collections.list(again.aliases())).contains("server", "root");
        assertThat(again.isKeyEntry("server")).isTrue();
        assertThat(again.isCertificateEntry("root")).isTrue();
        assertThat(again.getKey("server", null).getEncoded()).isEqualTo(key.getEncoded());
        assertThat(again.getCertificateChain("server")).containsExactly(chain);
        assertThat(again.getCertificate("server")).isEqualTo(chain[0]);
        assertThat(again.getCertificateChain("root")).isNull();
        assertThat(again.getCertificateAlias(chain[1])).isEqualTo("root");
        assertThat(again.getCreationDate("root")).isNotNull();
        assertThat(again.getKey("missing", null)).isNull();

        again.deleteEntry("root");
        assertThat(view.containsAlias("root")).isFalse();

        assertThatThrownBy(() -> KeyStoreProvider.getKeyStore("NoSuchView"))
                .isInstanceOf(KeyStoreException.class).hasMessageContaining("view=NoSuchView");
        assertThatThrownBy(() -> KeyStoreProvider.getKeyStore(null)).isInstanceOf(KeyStoreException.class);
        assertThatThrownBy(() -> view.store(new ByteArrayOutputStream(), null)).hasMessageContaining("Backup");
    }
}
