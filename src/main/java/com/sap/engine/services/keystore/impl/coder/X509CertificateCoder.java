package com.sap.engine.services.keystore.impl.coder;

import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;

import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * Certificates as DER (binary) files.
 */
public class X509CertificateCoder {

    /** Reads one certificate from the stream, leaving what follows it. */
    public static X509Certificate loadCertificate(InputStream in) throws KeyStoreException {
        try {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
            return new X509Certificate(certificate.getEncoded());
        } catch (CertificateException e) {
            throw new KeyStoreException("ID21108: not an X.509 certificate: " + e.getMessage(), e);
        }
    }

    /** Writes the entry's certificate. */
    public static void saveEntry(KeyStoreSpiEntry entry, OutputStream out) throws KeyStoreException {
        saveCertificate(entry.getCertificate(), out);
    }

    public static void saveCertificate(Certificate certificate, OutputStream out) throws KeyStoreException {
        try {
            out.write(certificate.getEncoded());
        } catch (IOException | CertificateException e) {
            throw new KeyStoreException("ID21108: " + e.getMessage(), e);
        }
    }
}
