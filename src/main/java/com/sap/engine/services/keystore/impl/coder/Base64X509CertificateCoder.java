package com.sap.engine.services.keystore.impl.coder;

import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;

import iaik.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Base64;

/**
 * Certificates as Base64 (PEM) text between BEGIN and END CERTIFICATE lines.
 */
public class Base64X509CertificateCoder {

    private static final String BEGIN = "-----BEGIN CERTIFICATE-----";
    private static final String END = "-----END CERTIFICATE-----";

    /** Reads one PEM certificate from the stream, up to and including its END line. */
    public static X509Certificate loadCertificate(InputStream in) throws KeyStoreException {
        StringBuilder base64 = new StringBuilder();
        boolean inside = false;
        try {
            for (String line = readLine(in); line != null; line = readLine(in)) {
                line = line.trim();
                if (line.equals(BEGIN)) {
                    inside = true;
                } else if (line.equals(END) && inside) {
                    return new X509Certificate(Base64.getMimeDecoder().decode(base64.toString()));
                } else if (inside) {
                    base64.append(line);
                } else if (!line.isEmpty()) {
                    break;
                }
            }
        } catch (IOException | CertificateException | IllegalArgumentException e) {
            throw new KeyStoreException("ID21108: not a Base64 certificate: " + e.getMessage(), e);
        }
        throw new KeyStoreException("ID21108: no Base64 certificate between " + BEGIN + " and " + END);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.US_ASCII);
    }

    /** Writes the entry's certificate. */
    public static void saveEntry(KeyStoreSpiEntry entry, OutputStream out) throws KeyStoreException {
        saveCertificate(entry.getCertificate(), out);
    }

    public static void saveCertificate(Certificate certificate, OutputStream out) throws KeyStoreException {
        try {
            String text = BEGIN + "\r\n" + Base64.getMimeEncoder(64, new byte[]{'\r', '\n'})
                    .encodeToString(certificate.getEncoded()) + "\r\n" + END + "\r\n";
            out.write(text.getBytes(StandardCharsets.US_ASCII));
        } catch (IOException | CertificateException e) {
            throw new KeyStoreException("ID21108: " + e.getMessage(), e);
        }
    }
}
