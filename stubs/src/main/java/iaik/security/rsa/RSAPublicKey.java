// Stand-in for IAIK-JCE (iaik.security.rsa.RSAPublicKey): an RSA public key over the JDK's.
package iaik.security.rsa;

import iaik.x509.PublicKeyInfo;

import java.math.BigInteger;
import java.security.PublicKey;

public class RSAPublicKey extends PublicKeyInfo implements java.security.interfaces.RSAPublicKey {
    public RSAPublicKey(PublicKey key) {
        super(key);
    }

    public BigInteger getModulus() {
        return ((java.security.interfaces.RSAPublicKey) key).getModulus();
    }

    public BigInteger getPublicExponent() {
        return ((java.security.interfaces.RSAPublicKey) key).getPublicExponent();
    }
}
