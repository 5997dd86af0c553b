package com.sap.engine.services.keystore.impl.coder;

import iaik.x509.X509Certificate;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * Certificate chains as PKCS#7 structures.
 */
public class PKCS7CertificateCoder {

    public static java.security.cert.X509Certificate[] decodeCertificateChain(InputStream in) throws CertificateException {
        List<X509Certificate> chain = new ArrayList<>();
        for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
            chain.add(new X509Certificate(certificate.getEncoded()));
        }
        return chain.toArray(new X509Certificate[0]);
    }
}
