package com.sap.engine.services.keystore.impl.coder;

import com.sap.engine.services.keystore.impl.KeyStoreEntry;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A private key of a PKCS#12 file with its own certificate and the other certificates of its chain.
 */
public class PKCS12KeyBagChain {

    public KeyBagWrapper privateKey = null;
    public KeyBagWrapper cert = null;
    public KeyBagWrapper[] chain = new KeyBagWrapper[0];

    /** The certificate that shares the key's local key id, or null. */
    public static KeyBagWrapper findOwnCertificate(KeyBagWrapper key, KeyBagWrapper[] certs) {
        for (KeyBagWrapper cert : certs) {
            if (key.localKeyID != null && Arrays.equals(key.localKeyID, cert.localKeyID)) {
                return cert;
            }
        }
        return null;
    }

    /** The index of the certificate that issued the given one, or -1. */
    public static int getIssuerPossition(KeyBagWrapper cert, KeyBagWrapper[] certs) {
        for (int i = 0; i < certs.length; i++) {
            if (certs[i] != cert && KeyBagWrapper.isIssuedBy(cert, certs[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Orders the chain from the issuer of the own certificate upwards; unrelated certificates go last. */
    public void orderCertificateChain() {
        List<KeyBagWrapper> rest = new ArrayList<>(Arrays.asList(chain));
        List<KeyBagWrapper> ordered = new ArrayList<>();
        KeyBagWrapper current = cert;
        int issuer;
        while ((issuer = getIssuerPossition(current, rest.toArray(new KeyBagWrapper[0]))) >= 0) {
            current = rest.remove(issuer);
            ordered.add(current);
        }
        ordered.addAll(rest);
        chain = ordered.toArray(new KeyBagWrapper[0]);
    }

    public KeyStoreEntry covertToKeystoreEntry() {
        Certificate[] certificates = new Certificate[chain.length + 1];
        certificates[0] = (Certificate) cert.key;
        for (int i = 0; i < chain.length; i++) {
            certificates[i + 1] = (Certificate) chain[i].key;
        }
        return new KeyStoreEntry((PrivateKey) privateKey.key, certificates);
    }
}
