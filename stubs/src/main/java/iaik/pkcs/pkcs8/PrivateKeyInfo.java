// Stand-in for IAIK-JCE (iaik.pkcs.pkcs8.PrivateKeyInfo): the base of IAIK's private keys, here wrapping a JDK
// key, and the decoder of PKCS#8 private keys.
package iaik.pkcs.pkcs8;

import iaik.security.dh.DHPrivateKey;
import iaik.security.dsa.DSAPrivateKey;
import iaik.security.ec.common.AbstractECPrivateKey;
import iaik.security.rsa.RSAPrivateKey;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

public abstract class PrivateKeyInfo implements PrivateKey {
    private static final Map<String, String> ALGORITHMS = Map.of("1.2.840.113549.1.1.1", "RSA",
            "1.2.840.10040.4.1", "DSA", "1.2.840.10045.2.1", "EC", "1.2.840.113549.1.3.1", "DH");
    protected final PrivateKey key;

    protected PrivateKeyInfo(PrivateKey key) {
        this.key = key;
    }

    /** Decodes a DER-encoded PKCS#8 private key. */
    public static PrivateKey getPrivateKey(byte[] encoded) throws InvalidKeyException {
        try {
            String oid = org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(encoded).getPrivateKeyAlgorithm()
                    .getAlgorithm().getId();
            String algorithm = ALGORITHMS.get(oid);
            if (algorithm == null) {
                throw new InvalidKeyException("unsupported private key algorithm " + oid);
            }
            return wrap(KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(encoded)));
        } catch (InvalidKeyException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidKeyException("no PKCS#8 private key: " + e.getMessage(), e);
        }
    }

    /** The IAIK form of a private key. */
    public static PrivateKey wrap(PrivateKey key) {
        if (key instanceof PrivateKeyInfo) {
            return key;
        } else if (key instanceof java.security.interfaces.RSAPrivateKey) {
            return new RSAPrivateKey(key);
        } else if (key instanceof java.security.interfaces.DSAPrivateKey) {
            return new DSAPrivateKey(key);
        } else if (key instanceof java.security.interfaces.ECPrivateKey) {
            return new AbstractECPrivateKey(key);
        } else if (key instanceof javax.crypto.interfaces.DHPrivateKey) {
            return new DHPrivateKey(key);
        }
        return key;
    }

    @Override
    public String getAlgorithm() {
        return key.getAlgorithm();
    }

    @Override
    public String getFormat() {
        return key.getFormat();
    }

    @Override
    public byte[] getEncoded() {
        return key.getEncoded();
    }

    /** The key's text form: algorithm, size and parameters (not its private value). */
    protected String text(int bits, String parameters) {
        return getAlgorithm() + " private key, " + bits + " bits\n  " + parameters;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PrivateKey && java.util.Arrays.equals(((PrivateKey) other).getEncoded(), getEncoded());
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(getEncoded());
    }
}
