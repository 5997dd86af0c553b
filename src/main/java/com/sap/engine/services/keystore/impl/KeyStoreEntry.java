package com.sap.engine.services.keystore.impl;

import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;

import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.security.cipher.SecretKey;
import iaik.x509.PublicKeyInfo;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

/**
 * A keystore entry as the service keeps it: certificates are held as iaik.x509.X509Certificate, and the stored
 * form (see {@link #encode()}) is read back with the IAIK key classes.
 */
public class KeyStoreEntry implements KeyStoreSpiEntry {

    private final Key key;
    private final X509Certificate certificate;
    private final X509Certificate[] chain;
    private Date creationDate = new Date();

    public KeyStoreEntry(Certificate certificate) {
        this.key = null;
        this.certificate = toIaik(certificate);
        this.chain = new X509Certificate[0];
    }

    public KeyStoreEntry(Key key, Certificate[] chain) {
        this.key = key;
        this.certificate = null;
        this.chain = new X509Certificate[chain == null ? 0 : chain.length];
        for (int i = 0; i < this.chain.length; i++) {
            this.chain[i] = toIaik(chain[i]);
        }
    }

    private static X509Certificate toIaik(Certificate certificate) {
        if (certificate == null || certificate instanceof X509Certificate) {
            return (X509Certificate) certificate;
        }
        try {
            return new X509Certificate(certificate.getEncoded());
        } catch (CertificateException e) {
            throw new IllegalArgumentException("not an X.509 certificate: " + e.getMessage(), e);
        }
    }

    public boolean isKeyEntry() {
        return key != null;
    }

    public Key getKey() {
        return key;
    }

    public Certificate getCertificate() {
        if (key == null) {
            return certificate;
        }
        return chain.length > 0 ? chain[0] : null;
    }

    public Certificate[] getCertificateChain() {
        return chain.clone();
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /** The stored form: creation date, key (algorithm, format, encoding) and certificates. */
    public byte[] encode() throws KeyStoreException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(creationDate.getTime());
            out.writeBoolean(key != null);
            if (key != null) {
                out.writeUTF(key.getAlgorithm());
                out.writeUTF(key.getFormat());
                writeBytes(out, key.getEncoded());
            }
            Certificate[] certificates = key != null ? chain : new Certificate[]{certificate};
            out.writeInt(certificates.length);
            for (Certificate c : certificates) {
                writeBytes(out, c.getEncoded());
            }
            return bytes.toByteArray();
        } catch (IOException | CertificateException e) {
            throw new KeyStoreException("Entry cannot be encoded: " + e.getMessage(), e);
        }
    }

    public static KeyStoreEntry decode(byte[] data) throws KeyStoreException {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            Date created = new Date(in.readLong());
            Key key = null;
            if (in.readBoolean()) {
                String algorithm = in.readUTF();
                String format = in.readUTF();
                byte[] encoded = readBytes(in);
                if ("PKCS#8".equals(format)) {
                    key = PrivateKeyInfo.getPrivateKey(encoded);
                } else if ("X.509".equals(format)) {
                    key = PublicKeyInfo.wrap(KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded)));
                } else {
                    key = new SecretKey(encoded, algorithm);
                }
            }
            X509Certificate[] certificates = new X509Certificate[in.readInt()];
            for (int i = 0; i < certificates.length; i++) {
                certificates[i] = new X509Certificate(readBytes(in));
            }
            KeyStoreEntry entry = key != null ? new KeyStoreEntry(key, certificates) : new KeyStoreEntry(certificates[0]);
            entry.creationDate = created;
            return entry;
        } catch (Exception e) {
            throw new KeyStoreException("Stored entry cannot be decoded: " + e.getMessage(), e);
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    @Override
    public String toString() {
        return (key != null ? "key entry " + key.getAlgorithm() + ", chain of " + chain.length : "certificate entry")
                + ", created " + creationDate;
    }
}
