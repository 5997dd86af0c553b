// Stand-in for IAIK-JCE (iaik.x509.PublicKeyInfo): the base of IAIK's public keys, here wrapping a JDK key.
package iaik.x509;

import iaik.asn1.ASN1Object;
import iaik.security.dh.DHPublicKey;
import iaik.security.dsa.DSAPublicKey;
import iaik.security.ec.common.AbstractECPublicKey;
import iaik.security.rsa.RSAPublicKey;

import org.bouncycastle.asn1.ASN1Primitive;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.Arrays;

public abstract class PublicKeyInfo implements PublicKey {
    protected final PublicKey key;

    protected PublicKeyInfo(PublicKey key) {
        this.key = key;
    }

    /** The IAIK form of a public key. */
    public static PublicKeyInfo wrap(PublicKey key) {
        if (key instanceof PublicKeyInfo) {
            return (PublicKeyInfo) key;
        } else if (key instanceof java.security.interfaces.RSAPublicKey) {
            return new RSAPublicKey(key);
        } else if (key instanceof java.security.interfaces.DSAPublicKey) {
            return new DSAPublicKey(key);
        } else if (key instanceof java.security.interfaces.ECPublicKey) {
            return new AbstractECPublicKey(key);
        } else if (key instanceof javax.crypto.interfaces.DHPublicKey) {
            return new DHPublicKey(key);
        }
        return new PublicKeyInfo(key) {
        };
    }

    /** The MD5 hash of the encoded key. */
    public byte[] getFingerprint() {
        try {
            return MessageDigest.getInstance("MD5").digest(getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public ASN1Object toASN1Object() {
        try {
            return ASN1Object.fromASN1(ASN1Primitive.fromByteArray(getEncoded()));
        } catch (IOException e) {
            throw new IllegalStateException("key cannot be decoded", e);
        }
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

    @Override
    public boolean equals(Object other) {
        return other instanceof PublicKey && Arrays.equals(((PublicKey) other).getEncoded(), getEncoded());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getEncoded());
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
