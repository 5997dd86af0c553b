// Stand-in for IAIK-JCE (iaik.security.rsa.RSAPrivateKey): an RSA private key over the JDK's.
package iaik.security.rsa;

import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.math.BigInteger;
import java.security.PrivateKey;

public class RSAPrivateKey extends PrivateKeyInfo implements java.security.interfaces.RSAPrivateKey {
    public RSAPrivateKey(PrivateKey key) {
        super(key);
    }

    public BigInteger getModulus() {
        return ((java.security.interfaces.RSAPrivateKey) key).getModulus();
    }

    public BigInteger getPrivateExponent() {
        return ((java.security.interfaces.RSAPrivateKey) key).getPrivateExponent();
    }

    @Override
    public String toString() {
        return text(getModulus().bitLength(), "modulus: " + getModulus());
    }
}
