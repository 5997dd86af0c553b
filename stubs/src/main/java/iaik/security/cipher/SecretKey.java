// Stand-in for IAIK-JCE (iaik.security.cipher.SecretKey): a secret key of raw bytes.
package iaik.security.cipher;

import javax.crypto.spec.SecretKeySpec;

public class SecretKey extends SecretKeySpec {
    public SecretKey(byte[] key, String algorithm) {
        super(key, algorithm);
    }

    @Override
    public String toString() {
        return getAlgorithm() + " secret key, " + getEncoded().length * 8 + " bits";
    }
}
