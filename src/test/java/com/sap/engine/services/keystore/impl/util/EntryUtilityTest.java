package com.sap.engine.services.keystore.impl.util;

import com.sap.engine.services.keystore.KeystoreHost;
import com.sap.engine.services.keystore.impl.KeyStoreEntry;
import com.sap.engine.services.keystore.interfaces.KeystoreManagerManagement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Base64;

import static org.assertj.core.api.Assertions.assertThat;

class EntryUtilityTest {

    private static KeystoreHost host;
    private static Certificate[] chain;

    @BeforeAll
    static void start() throws Exception {
        host = new KeystoreHost();
        host.makeKeyMaterial();
        KeyStore leaf = host.load("leaf.p12");
        chain = leaf.getCertificateChain("leaf");
        host.run("LOAD", "DEFAULT", "leaf", "-PKCS12", host.path("leaf.p12"), "secret");
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void describesEntriesAndCertificates() throws Exception {
        KeyStoreEntry key = (KeyStoreEntry) host.manager().readEntry("DEFAULT", "leaf:leaf");
        String text = EntryUtility.getStringRepresentation(key);
        assertThat(text).contains("PRIVATE KEY entry", "Key Size                     : 2048 bits",
                "Certificate[0]", "Certificate[1]", "Subject name                 : CN=leaf,O=Test",
                "Issuer name                  : CN=Test CA,O=Test", "Public key fingerprint       : ",
                "BasicConstraints");

        Object[] info = ((KeystoreManagerManagement) host.engine.getManagementInterface("keystore")).getEntryInfo("DEFAULT", "leaf:ca");
        assertThat(Arrays.copyOfRange(info, 1, 3)).containsExactly("CERTIFICATE", "RSA");
        assertThat(info[4]).isEqualTo(((java.security.cert.X509Certificate) chain[1]).getNotAfter());
        assertThat(EntryUtility.getExtendedEntryInfo(key)[1]).isEqualTo("PRIVATE KEY");
        assertThat(EntryUtility.getDecomposedSubjectDN(key)).containsEntry("commonName", "leaf").containsEntry("organizationName", "Test");
    }

    @Test
    void readsCertificatesInAnyFormat() throws Exception {
        String pem = "";
        ByteArrayOutputStream der = new ByteArrayOutputStream();
        for (Certificate certificate : chain) {
            pem += "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(certificate.getEncoded())
                    + "\n-----END CERTIFICATE-----\n";
            der.write(certificate.getEncoded());
        }
        byte[] pkcs7 = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(chain)).getEncoded("PKCS7");
        for (byte[] content : new byte[][]{pem.getBytes(StandardCharsets.US_ASCII), der.toByteArray(), pkcs7}) {
            assertThat(new java.util.ArrayList<Object>(EntryUtility.loadCertificates(content))).containsExactlyInAnyOrder((Object[]) chain);
        }
    }
}
