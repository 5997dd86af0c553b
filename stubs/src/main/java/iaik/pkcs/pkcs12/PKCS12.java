// Stand-in for IAIK-JCE (iaik.pkcs.pkcs12.PKCS12): a password-protected PKCS#12 file, read and written by the
// JDK's PKCS12 KeyStore. A key and the first certificate of its chain share a local key id (the SHA-1 hash of
// that certificate); the other certificates have none.
package iaik.pkcs.pkcs12;

import iaik.pkcs.PKCSException;
import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PKCS12 {
    private byte[] data;
    private final List<KeyBag> keyBags = new ArrayList<>();
    private final List<CertificateBag> certificateBags = new ArrayList<>();

    public PKCS12(InputStream in) throws IOException {
        data = in.readAllBytes();
    }

    public PKCS12(KeyBag keyBag, CertificateBag[] certificateBags) {
        keyBags.add(keyBag);
        Collections.addAll(this.certificateBags, certificateBags);
    }

    public void decrypt(char[] password) throws PKCSException {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(data), password);
            for (String alias : Collections.list(store.aliases())) {
                if (store.isKeyEntry(alias)) {
                    Certificate[] chain = store.getCertificateChain(alias);
                    byte[] id = chain == null || chain.length == 0 ? null
                            : java.security.MessageDigest.getInstance("SHA-1").digest(chain[0].getEncoded());
                    keyBags.add(new KeyBag(PrivateKeyInfo.wrap((PrivateKey) store.getKey(alias, password)), alias, id));
                    for (int i = 0; chain != null && i < chain.length; i++) {
                        certificateBags.add(new CertificateBag(new X509Certificate(chain[i].getEncoded()),
                                i == 0 ? alias : null, i == 0 ? id : null));
                    }
                } else {
                    certificateBags.add(new CertificateBag(new X509Certificate(store.getCertificate(alias).getEncoded()),
                            alias, null));
                }
            }
        } catch (Exception e) {
            throw new PKCSException("PKCS#12 data cannot be decrypted: " + e.getMessage(), e);
        }
    }

    /** Encrypts the key and the certificates (its chain) with the password. */
    public void encrypt(char[] password) throws PKCSException {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            Certificate[] chain = new Certificate[certificateBags.size()];
            for (int i = 0; i < chain.length; i++) {
                chain[i] = certificateBags.get(i).getCertificate();
            }
            KeyBag keyBag = keyBags.get(0);
            store.setKeyEntry(keyBag.getFriendlyName(), keyBag.getPrivateKey(), password, chain);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store.store(out, password);
            data = out.toByteArray();
        } catch (Exception e) {
            throw new PKCSException("PKCS#12 data cannot be encrypted: " + e.getMessage(), e);
        }
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(data);
    }

    public KeyBag getKeyBag() {
        return keyBags.isEmpty() ? null : keyBags.get(0);
    }

    public KeyBag[] getKeyBags() {
        return keyBags.toArray(new KeyBag[0]);
    }

    public CertificateBag[] getCertificateBags() {
        return certificateBags.toArray(new CertificateBag[0]);
    }
}
