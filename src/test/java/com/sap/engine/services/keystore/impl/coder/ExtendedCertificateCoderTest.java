package com.sap.engine.services.keystore.impl.coder;

import com.sap.engine.services.keystore.KeystoreHost;
import com.sap.engine.services.keystore.impl.coder.extended.CertificateProperties;
import com.sap.engine.services.keystore.impl.coder.extended.ExtendedCertificateCoder;
import com.sap.engine.services.keystore.impl.util.EntryUtility;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;
import com.sap.engine.services.keystore.interfaces.KeystoreManagerManagement;
import com.sap.engine.services.keystore.jmx.bean.CreateExtendedEntryTask;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class ExtendedCertificateCoderTest {

    private static KeystoreHost host;
    private static KeystoreManagerManagement management;

    @BeforeAll
    static void start() throws Exception {
        host = new KeystoreHost();
        management = (KeystoreManagerManagement) host.engine.getManagementInterface("keystore");
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    private static CertificateProperties properties(String taskId, String target, String cn, String caView, String caEntry) {
        CertificateProperties properties = new CertificateProperties();
        properties.setTaskId(taskId);
        properties.setTargetEntryName(target);
        properties.setCAViewName(caView);
        properties.setCAEntryName(caEntry);
        properties.setAlgorithm("RSA");
        properties.setKeySize(2048);
        properties.setHashFunction("SHA-256");
        properties.setValidityPeriod(new Date[]{new Date(), new Date(System.currentTimeMillis() + 86_400_000L)});
        properties.setSubjectProps(new String[][]{{"2.5.4.6", "DE"}, {"2.5.4.10", "Test"}, {"2.5.4.3", cn}});
        properties.setStoreCertificateEntryFlag(true);
        return properties;
    }

    private static Integer waitFor(String taskId) throws Exception {
        Integer status;
        long end = System.currentTimeMillis() + 30_000;
        while ((status = management.getTaskStatus(taskId)).equals(CreateExtendedEntryTask.STATUS_RUNNING)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return status;
    }

    @Test
    void generatesSelfSignedAndCaSignedEntriesAsJmxTasks() throws Exception {
        CertificateProperties ca = properties("ca-task", "ca", "Test CA", null, null);
        assertThat(management.createExtendedEntry("DEFAULT", ca)).isEqualTo("ca-task");
        assertThat(waitFor("ca-task")).isEqualTo(CreateExtendedEntryTask.STATUS_FINNISHED_OK);
        assertThat(management.getTaskStatus("ca-task")).isEqualTo(CreateExtendedEntryTask.STATUS_UNKNOWN_TASK);

        CertificateProperties server = properties(null, "server", "server", "DEFAULT", "ca");
        server.setSanProps(new String[][]{{"DNS Name", "server.example.com"}, {"IP Address", "127.0.0.1"},
            {"Principal Name", "svc@EXAMPLE.COM"}, {"Email", "admin@example.com"}, {"Directory Name", "CN=alt,O=Test"},
            {"Registered ID", "1.2.3.4"}, {"URI", " "}});
        String taskId = management.createExtendedEntry("DEFAULT", server);
        assertThat(waitFor(taskId)).isEqualTo(CreateExtendedEntryTask.STATUS_FINNISHED_OK);

        KeyStoreSpiEntry caEntry = host.manager().readEntry("DEFAULT", "ca");
        KeyStoreSpiEntry serverEntry = host.manager().readEntry("DEFAULT", "server");
        X509Certificate caCert = (X509Certificate) caEntry.getCertificate();
        X509Certificate cert = (X509Certificate) serverEntry.getCertificate();
        assertThat(caCert.getSubjectX500Principal()).isEqualTo(caCert.getIssuerX500Principal());
        assertThat(cert.getSubjectX500Principal().getName()).isEqualTo("CN=server,O=Test,C=DE");
        assertThat(cert.getIssuerX500Principal()).isEqualTo(caCert.getSubjectX500Principal());
        cert.verify(caCert.getPublicKey());
        assertThat(serverEntry.getCertificateChain()).containsExactly(cert, caCert);
        assertThat(host.manager().isKeyEntry("DEFAULT", "server-cert")).isFalse();
        assertThat(cert.getSigAlgName()).isEqualTo("SHA256withRSA");
        assertThat(cert.getExtensionValue("2.5.29.14")).isNotNull();
        Collection<List<?>> sans = cert.getSubjectAlternativeNames();
        assertThat(sans).contains(List.of(2, "server.example.com"), List.of(7, "127.0.0.1"),
                List.of(1, "admin@example.com"), List.of(8, "1.2.3.4"));
        assertThat(sans).hasSize(6);

        String description = EntryUtility.getStringRepresentation(serverEntry);
        assertThat(description).contains("PrincipalName: svc@EXAMPLE.COM", "dNSName: server.example.com",
                "Subject name                 : CN=server,O=Test,C=DE");

        // a missing CA fails the task, which reports its exception once
        String failing = management.createExtendedEntry("DEFAULT", properties(null, "orphan", "orphan", "DEFAULT", "nope"));
        long end = System.currentTimeMillis() + 30_000;
        Exception failure = null;
        while (failure == null && System.currentTimeMillis() < end) {
            try {
                if (!management.getTaskStatus(failing).equals(CreateExtendedEntryTask.STATUS_RUNNING)) {
                    break;
                }
                Thread.sleep(20);
            } catch (KeyStoreException e) {
                failure = e;
            }
        }
        assertThat(failure).hasMessageContaining("CA keystore entry [nope] not found in keystore view [DEFAULT]");
        assertThat(host.manager().exists("DEFAULT", "orphan")).isFalse();
    }

    @Test
    void refusesBadGenerationSettings() throws Exception {
        CertificateProperties badSan = properties(null, "x", "x", null, null);
        badSan.setSubjectPropsOids(EntryUtility.generateObjectIdArray(badSan.getSubjectProps()));
        badSan.setSanProps(new String[][]{{"Nickname", "x"}});
        assertThatThrownBy(() -> ExtendedCertificateCoder.generateCertificateKeyPair(null, badSan))
                .isInstanceOf(KeyStoreException.class).hasMessageContaining("invalid 'Subject Alternative Name' property name");

        CertificateProperties badAlgorithm = properties(null, "x", "x", null, null);
        badAlgorithm.setSubjectPropsOids(EntryUtility.generateObjectIdArray(badAlgorithm.getSubjectProps()));
        badAlgorithm.setAlgorithm("NOPE");
        assertThatThrownBy(() -> ExtendedCertificateCoder.generateCertificateKeyPair(null, badAlgorithm))
                .isInstanceOf(KeyStoreException.class).hasMessageContaining("Unknown algorithm");

        assertThat(ExtendedCertificateCoder.isSANPropertyValid("IP Address", "10.0.0.1")).isTrue();
        assertThat(ExtendedCertificateCoder.isSANPropertyValid("IP Address", "not-an-address")).isFalse();
        assertThat(ExtendedCertificateCoder.isSANPropertyValid("Registered ID", "x.y")).isFalse();
    }
}
