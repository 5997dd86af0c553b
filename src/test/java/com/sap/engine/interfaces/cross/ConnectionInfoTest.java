package com.sap.engine.interfaces.cross;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

import static org.assertj.core.api.Assertions.assertThat;

class ConnectionInfoTest {

    private static X509Certificate certificate(String name) throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        X500Name subject = new X500Name("CN=" + name);
        Date now = new Date();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject, BigInteger.ONE,
                now, new Date(now.getTime() + 86_400_000L), subject, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withECDSA").build(keys.getPrivate())));
    }

    @Test
    void readsTheTransportPropertiesWithTheSslClientChain() throws Exception {
        X509Certificate client = certificate("client");
        X509Certificate issuer = certificate("issuer");
        Properties properties = new Properties();
        properties.setProperty("local_addr", "127.0.0.1");
        properties.setProperty("local_port", "50006");
        properties.setProperty("remote_addr", "127.0.0.1");
        properties.setProperty("remote_port", "61000");
        properties.setProperty("remote_handshake", "client-1");
        properties.setProperty("secured_protocol", "true");
        properties.setProperty("SSL_CLIENT_CERT", Base64.getMimeEncoder().encodeToString(client.getEncoded()));
        properties.setProperty("SSL_CLIENT_CERT_CHAIN_1", Base64.getEncoder().encodeToString(issuer.getEncoded()));
        properties.setProperty("SSL_CIPHER_SUITE", "TLS_AES_128_GCM_SHA256");
        properties.setProperty("SSL_CIPHER_USEKEYSIZE", "128");
        ConnectionInfo info = new ConnectionInfo(properties);
        assertThat(info.getLocalPort()).isEqualTo(50006);
        assertThat(info.getRemotePort()).isEqualTo(61000);
        assertThat(info.getRemoteHandshakeString()).isEqualTo("client-1");
        assertThat(info.isSecuredProtocol()).isTrue();
        assertThat(info.getCertificates()).containsExactly(client, issuer);
        assertThat(info.getCipherSuite()).isEqualTo("TLS_AES_128_GCM_SHA256");
        assertThat(info.getKeySize()).isEqualTo(128);
        assertThat(info.isError()).isFalse();

        // a chain element that is no certificate ends the chain; a key size that is no number is unknown
        properties.setProperty("SSL_CLIENT_CERT_CHAIN_1", "bm8gY2VydGlmaWNhdGU=");
        properties.setProperty("SSL_CLIENT_CERT_CHAIN_2", Base64.getEncoder().encodeToString(issuer.getEncoded()));
        properties.setProperty("SSL_CIPHER_USEKEYSIZE", "strong");
        info = new ConnectionInfo(properties);
        assertThat(info.getCertificates()).containsExactly(client);
        assertThat(info.getKeySize()).isEqualTo(-1);
        properties.setProperty("SSL_CLIENT_CERT", "bm8gY2VydGlmaWNhdGU=");
        assertThat(new ConnectionInfo(properties).getCertificates()).isNull();

        ConnectionInfo plain = new ConnectionInfo(new Properties());
        assertThat(plain.getLocalPort()).isEqualTo(-1);
        assertThat(plain.isSecuredProtocol()).isFalse();
        assertThat(plain.getCertificates()).isNull();
        assertThat(new ConnectionInfo(-8).getError()).isEqualTo("no connection info available");
        assertThat(new ConnectionInfo(ConnectionInfo.WRONG_CONNECTION_INFO_MESSAGE).isError()).isTrue();
        assertThat(new ConnectionInfo(5).getError()).isEqualTo("not known error code received : 5");
    }
}
