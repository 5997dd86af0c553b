package com.sap.engine.services.security.remoteimpl.login;

import com.sap.engine.interfaces.security.SecurityContextObject;
import com.sap.engine.interfaces.security.auth.P4HandshakeVersionCallback;
import com.sap.engine.interfaces.security.auth.X509CertificateChainCallback;
import com.sap.engine.services.keystore.KeystoreHost;
import com.sap.engine.services.security.P4LoginClient;
import com.sap.engine.services.security.login.SecurityContext;
import com.sap.security.api.UMFactory;
import com.sap.security.core.util.SecurityAudit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class RemoteLoginTest {

    private static KeystoreHost host;
    private static X509Certificate leaf;
    private static X509Certificate ca;
    private static X509Certificate expired;
    private static X509Certificate rogue;
    private static PrivateKey leafKey;
    private static PrivateKey rogueKey;

    @BeforeAll
    static void start() throws Exception {
        host = new KeystoreHost();
        host.makeKeyMaterial();
        host.keytool("-gencert", "-alias", "ca", "-keystore", "ca.p12", "-storepass", "secret", "-infile", "leaf.csr",
                "-outfile", "expired.cer", "-startdate", "-10d", "-validity", "5");
        host.keytool("-genkeypair", "-alias", "rogue", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=leaf,O=Rogue",
                "-validity", "30", "-keystore", "rogue.p12", "-storepass", "secret");
        host.run("LOAD", "TrustedCAs", "p4ca", "-X509", host.path("ca.cer"));
        KeyStore leafStore = host.load("leaf.p12");
        KeyStore rogueStore = host.load("rogue.p12");
        leaf = (X509Certificate) leafStore.getCertificate("leaf");
        ca = (X509Certificate) leafStore.getCertificate("ca");
        leafKey = (PrivateKey) leafStore.getKey("leaf", "secret".toCharArray());
        rogue = (X509Certificate) rogueStore.getCertificate("rogue");
        rogueKey = (PrivateKey) rogueStore.getKey("rogue", "secret".toCharArray());
        try (var in = new java.io.FileInputStream(host.path("expired.cer"))) {
            expired = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        UMFactory.getUserFactory().createUser("carol", "secret".toCharArray());
        UMFactory.getUserFactory().createUser("leaf", null);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    private static String user(P4LoginClient client) {
        SecurityContextObject security = (SecurityContextObject) client.connection.getThreadContext().getContextObject("security");
        return security.getSession() == null ? null : security.getSession().getPrincipal().getName();
    }

    private static P4LoginClient loggedOn(Properties connection, CallbackHandler handler) throws Exception {
        P4LoginClient client = new P4LoginClient(host.engine, connection);
        client.login(handler);
        return client;
    }

    @Test
    void remoteLoginAndLogoutWithNameAndPasswordAreAudited() throws Exception {
        int before = SecurityAudit.getRecords().size();
        P4LoginClient client = loggedOn(P4LoginClient.plain(), P4LoginClient.password("carol", "secret"));
        assertThat(user(client)).isEqualTo("carol");
        SecurityContext security = (SecurityContext) client.connection.getThreadContext().getContextObject("security");
        assertThat(security.isClientAnonymous()).isFalse();
        client.helper.logout();
        assertThat(security.isClientAnonymous()).isTrue();

        assertThatThrownBy(() -> loggedOn(P4LoginClient.plain(), P4LoginClient.password("carol", "wrong")))
                .isInstanceOf(FailedLoginException.class).hasMessageContaining("wrong user or password");
        assertThatThrownBy(() -> loggedOn(P4LoginClient.plain(), P4LoginClient.password("nobody", "secret")))
                .isInstanceOf(FailedLoginException.class);

        List<SecurityAudit.Record> records = SecurityAudit.getRecords().subList(before, SecurityAudit.getRecords().size());
        assertThat(records).extracting(r -> r.event).containsExactly("LOGIN.OK", "LOGOFF.OK", "LOGIN.ERROR", "LOGIN.ERROR");
        assertThat(records.get(0).user).isEqualTo(UMFactory.getUserFactory().getUserByLogonID("carol").getUniqueID());
        assertThat(records.get(0).details).containsEntry("IP Address", "127.0.0.1");
        assertThat(records.get(1).user).isEqualTo("carol");
        assertThat(records.get(2).details).containsEntry("UserID", "carol").containsEntry("Login Method", "default")
                .containsEntry("IP Address", "127.0.0.1");
        assertThat(records.get(2).details.get("Reason")).contains("wrong user or password");
        assertThat(records.get(3).details).containsEntry("UserID", "nobody");
    }

    @Test
    void clientCertificateHandshakeChecksTheChainAndTheAnsweredChallenge() throws Exception {
        P4LoginClient client = loggedOn(P4LoginClient.plain(), new P4HandshakeCallbackHandler(new X509Certificate[] {leaf, ca}, leafKey));
        assertThat(user(client)).isEqualTo("leaf");
        // the root of the chain need not be trusted itself when its issuer is
        assertThat(user(loggedOn(P4LoginClient.plain(), new P4HandshakeCallbackHandler(new X509Certificate[] {leaf}, leafKey))))
                .isEqualTo("leaf");

        Object[][] refused = {
            {new X509Certificate[] {ca, leaf}, leafKey},     // not signed in order
            {new X509Certificate[] {rogue}, rogueKey},       // root not trusted
            {new X509Certificate[] {expired, ca}, leafKey},  // expired
            {new X509Certificate[] {leaf, ca}, rogueKey},    // challenge not decrypted with the certificate's key
        };
        for (Object[] chainAndKey : refused) {
            // without a chain the login module asks for user and password, which the handshake handler cannot give
            assertThatThrownBy(() -> loggedOn(P4LoginClient.plain(),
                    new P4HandshakeCallbackHandler((X509Certificate[]) chainAndKey[0], (PrivateKey) chainAndKey[1])))
                    .isInstanceOf(LoginException.class).hasMessageContaining("neither a certificate nor a user");
        }
        assertThatThrownBy(() -> new P4HandshakeCallbackHandler(new X509Certificate[] {leaf}, leafKey)
                .handle(new Callback[] {new javax.security.auth.callback.NameCallback("User: ")}))
                .isInstanceOf(UnsupportedCallbackException.class);
        assertThat(P4HandshakeCallbackHandler.getTransformation("RSA", P4HandshakeVersionCallback.HANDSHAKE_VERSION_1)).isEqualTo("RSA/ECB/PKCS1Padding");
        assertThat(P4HandshakeCallbackHandler.getTransformation("EC", P4HandshakeCallbackHandler.HANDSHAKE_VERSION)).isNull();
    }

    @Test
    void aChainOfTheSslConnectionOrFromATrustedPortNeedsNoHandshake() throws Exception {
        Properties ssl = P4LoginClient.plain();
        ssl.setProperty("local_port", "50006");
        ssl.setProperty("secured_protocol", "true");
        ssl.setProperty("SSL_CLIENT_CERT", Base64.getMimeEncoder().encodeToString(leaf.getEncoded()));
        ssl.setProperty("SSL_CLIENT_CERT_CHAIN_1", Base64.getEncoder().encodeToString(ca.getEncoded()));
        assertThat(user(loggedOn(ssl, P4LoginClient.password("carol", "wrong")))).isEqualTo("leaf");

        // a client that gives its chain but cannot answer the challenge: trusted only on the trusted P4 port
        CallbackHandler chainOnly = callbacks -> {
            for (Callback callback : callbacks) {
                if (callback instanceof X509CertificateChainCallback) {
                    ((X509CertificateChainCallback) callback).setCertificateChain(new X509Certificate[] {leaf, ca});
                } else if (!(callback instanceof P4HandshakeVersionCallback)) {
                    throw new UnsupportedCallbackException(callback);
                }
            }
        };
        assertThatThrownBy(() -> loggedOn(P4LoginClient.plain(), chainOnly)).isInstanceOf(LoginException.class);
        RemoteLoginContextHelperImpl.setTrustedP4Port("50004");
        try {
            assertThat(user(loggedOn(P4LoginClient.plain(), chainOnly))).isEqualTo("leaf");
        } finally {
            RemoteLoginContextHelperImpl.setTrustedP4Port("");
        }
    }
}
