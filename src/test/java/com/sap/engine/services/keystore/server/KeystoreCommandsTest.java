package com.sap.engine.services.keystore.server;

import com.sap.engine.services.keystore.KeystoreHost;
import com.sap.engine.system.SystemEnvironment;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import static org.assertj.core.api.Assertions.assertThat;

class KeystoreCommandsTest {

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
    void loadsCertificatesAndKeysAndTellsAboutThem() throws Exception {
        host.run("LOAD", "TrustedCAs", "testca", "-X509", host.path("ca.cer"));
        assertThat(host.run("EXISTS", "TrustedCAs", "testca")).isEqualTo("true");
        assertThat(host.run("IS_KEY", "TrustedCAs", "testca")).isEqualTo("false");
        assertThat(host.run("EXISTS", "TrustedCAs", "nothing")).isEqualTo("false");
        assertThat(host.run("CREATION_DATE", "TrustedCAs", "nothing")).isEqualTo("nothing does not exist");
        assertThat(host.run("CREATION_DATE", "TrustedCAs", "testca")).contains(String.valueOf(java.time.Year.now().getValue()));

        // a PKCS#12 file with two entries: each is loaded as <alias>:<name in file>
        host.run("LOAD", "DEFAULT", "p12", "-PKCS12", host.path("leaf.p12"), "secret");
        assertThat(host.run("IS_KEY", "DEFAULT", "p12:leaf")).isEqualTo("true");
        assertThat(host.run("IS_KEY", "DEFAULT", "p12:ca")).isEqualTo("false");
        KeyStore view = host.manager().getKeystore("DEFAULT");
        assertThat(view.getCertificateChain("p12:leaf")).hasSize(2);

        // a PKCS#8 key with its certificates, DER and PEM
        KeyStore leaf = host.load("leaf.p12");
        Files.write(new File(host.dir, "leaf.p8").toPath(), leaf.getKey("leaf", "secret".toCharArray()).getEncoded());
        Certificate[] chain = leaf.getCertificateChain("leaf");
        Files.write(new File(host.dir, "leaf.der").toPath(), chain[0].getEncoded());
        Files.writeString(new File(host.dir, "ca.pem").toPath(), "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder().encodeToString(chain[1].getEncoded()) + "\n-----END CERTIFICATE-----\n");
        host.run("LOAD", "DEFAULT", "p8", "-PKCS8", host.path("leaf.p8"), "unused", host.path("leaf.der"), host.path("ca.pem"));
        assertThat(host.err).isEmpty();
        assertThat(view.isKeyEntry("p8")).isTrue();
        assertThat(view.getKey("p8", null).getEncoded()).isEqualTo(leaf.getKey("leaf", "secret".toCharArray()).getEncoded());
        assertThat(view.getCertificateChain("p8")).containsExactly(chain);

        host.run("DELETE", "DEFAULT", "p8");
        assertThat(host.run("EXISTS", "DEFAULT", "p8")).isEqualTo("false");
        host.run("DELETE", "DEFAULT", "p8");
        assertThat(host.err).contains("p8");
    }

    @Test
    void storesAndWritesEntriesToFiles() throws Exception {
        host.run("LOAD", "DEFAULT", "s", "-PKCS12", host.path("leaf.p12"), "secret");
        KeyStore leaf = host.load("leaf.p12");
        X509Certificate leafCert = (X509Certificate) leaf.getCertificate("leaf");
        CertificateFactory x509 = CertificateFactory.getInstance("X.509");

        host.run("STORE", "DEFAULT", "-certificate", "s:leaf", host.path("s.der"), "-binary");
        host.run("STORE", "DEFAULT", "-certificate", "s:leaf", host.path("s.pem"), "-base64");
        assertThat(Files.readString(new File(host.dir, "s.pem").toPath())).startsWith("-----BEGIN CERTIFICATE-----");
        for (String file : new String[]{"s.der", "s.pem"}) {
            try (FileInputStream in = new FileInputStream(new File(host.dir, file))) {
                assertThat(x509.generateCertificate(in)).isEqualTo(leafCert);
            }
        }

        host.run("STORE", "DEFAULT", "-chain", "s:leaf", host.path("chain.cer"), "-binary");
        try (FileInputStream in = new FileInputStream(new File(host.dir, "chain[1].cert"))) {
            assertThat(x509.generateCertificate(in)).isEqualTo(leaf.getCertificate("ca"));
        }

        host.run("STORE", "DEFAULT", "-key", "s:leaf", host.path("key.p12"), "-p12", "other");
        KeyStore exported = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(host.dir, "key.p12"))) {
            exported.load(in, "other".toCharArray());
        }
        assertThat(exported.getKey("s:leaf", "other".toCharArray()).getEncoded())
                .isEqualTo(leaf.getKey("leaf", "secret".toCharArray()).getEncoded());
        assertThat(exported.getCertificateChain("s:leaf")).hasSize(2);

        host.run("STORE", "DEFAULT", "-key", "s:leaf", host.path("key.p8"), "-p8", "other");
        assertThat(Files.readAllBytes(new File(host.dir, "key.p8").toPath()))
                .isEqualTo(leaf.getKey("leaf", "secret".toCharArray()).getEncoded());
        assertThat(new File(host.dir, "key [1].cert")).exists();

        host.run("WRITE", "DEFAULT", "-chain", "s:leaf", host.path("chain.txt"));
        assertThat(Files.readString(new File(host.dir, "chain.txt").toPath())).contains("CN=leaf, O=Test", "CN=Test CA, O=Test");

        // the text form of a key: algorithm, size and parameters
        host.run("WRITE", "DEFAULT", "-key", "s:leaf", host.path("key.txt"));
        assertThat(Files.readString(new File(host.dir, "key.txt").toPath()))
                .isEqualTo("RSA private key, 2048 bits\n  modulus: " + ((RSAPublicKey) leafCert.getPublicKey()).getModulus());
        // a longer file written before is replaced, not just overwritten at its start
        host.run("WRITE", "DEFAULT", "-key", "s:leaf", host.path("chain.txt"));
        assertThat(Files.readString(new File(host.dir, "chain.txt").toPath())).isEqualTo(Files.readString(new File(host.dir, "key.txt").toPath()));
        host.keytool("-genkeypair", "-alias", "ec", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=ec",
                "-keystore", "ec.p12", "-storepass", "secret");
        host.run("LOAD", "DEFAULT", "ec", "-PKCS12", host.path("ec.p12"), "secret");
        host.run("WRITE", "DEFAULT", "-key", "ec", host.path("ec.txt"));
        assertThat(Files.readString(new File(host.dir, "ec.txt").toPath())).startsWith("EC private key, 256 bits\n  parameters: secp256r1");
    }

    @Test
    void backsUpAndRestoresTheKeystore() throws Exception {
        host.run("LOAD", "TrustedCAs", "backedup", "-X509", host.path("ca.cer"));
        host.run("BACKUP", host.path("keystore.bak"));
        assertThat(host.err).isEmpty();
        host.run("DELETE", "TrustedCAs", "backedup");
        host.run("DeleteView", "DEFAULT");
        assertThat(host.manager().existKeystoreView("DEFAULT")).isFalse();

        host.run("RESTORE", host.path("keystore.bak"));
        assertThat(host.err).isEmpty();
        assertThat(host.run("EXISTS", "TrustedCAs", "backedup")).isEqualTo("true");
        assertThat(host.manager().existKeystoreView("DEFAULT")).isTrue();

        try (FileOutputStream junk = new FileOutputStream(new File(host.dir, "junk.bak"))) {
            junk.write("no backup".getBytes());
        }
        host.run("RESTORE", host.path("junk.bak"));
        assertThat(host.err).contains("Not a keystore backup");
    }

    @Test
    void printsHelpForMissingArgumentsAndRefusesFilesOutsideTheInstallation() throws Exception {
        assertThat(host.run("EXISTS", "DEFAULT")).startsWith("Tests if an entry");
        assertThat(host.run("LOAD")).startsWith("Loads key or certificate");
        assertThat(host.run("STORE", "DEFAULT")).startsWith("Stores key, certificate or chain");
        assertThat(host.run("BACKUP", "-?")).startsWith("Creates and stores a back-up file");

        File outside = File.createTempFile("outside", ".bak", new File("target"));
        host.run("BACKUP", outside.getPath());
        assertThat(host.err).contains("Access to files outside of Java instance installation directory is prohibited!");
        assertThat(outside.length()).isZero();
        host.run("BACKUP", "\\\\server\\share\\keystore.bak");
        assertThat(host.err).contains("prohibited");

        String userDir = SystemEnvironment.getProperty("user.dir");
        SystemEnvironment.setProperty("user.dir", "/opt");
        try {
            host.run("BACKUP", host.path("never.bak"));
            assertThat(host.err).contains("Unable to determine installation directory");
        } finally {
            SystemEnvironment.setProperty("user.dir", userDir);
        }
    }

    @Test
    void commandsComeAndGoWithTheService() throws Exception {
        assertThat(host.manager().getKeystoreViewAliases()).contains("DEFAULT", "TrustedCAs");
        host.engine.stopService("keystore");
        try {
            assertThat(host.run("EXISTS", "DEFAULT", "x")).isEmpty();
            assertThat(host.err).contains("Unknown command EXISTS");
        } finally {
            host.engine.startService("keystore", new KeyStoreServiceFrame());
        }
        assertThat(host.run("EXISTS", "DEFAULT", "x")).isEqualTo("false");
    }
}
