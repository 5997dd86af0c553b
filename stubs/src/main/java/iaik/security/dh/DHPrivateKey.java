// Stand-in for IAIK-JCE (iaik.security.dh.DHPrivateKey): a Diffie-Hellman private key over the JDK's.
package iaik.security.dh;

import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.math.BigInteger;
import java.security.PrivateKey;

import javax.crypto.spec.DHParameterSpec;

public class DHPrivateKey extends PrivateKeyInfo implements javax.crypto.interfaces.DHPrivateKey {
    public DHPrivateKey(PrivateKey key) {
        super(key);
    }

    public BigInteger getX() {
        return ((javax.crypto.interfaces.DHPrivateKey) key).getX();
    }

    public DHParameterSpec getParams() {
        return ((javax.crypto.interfaces.DHPrivateKey) key).getParams();
    }

    @Override
    public String toString() {
        return text(getParams().getP().bitLength(), "p: " + getParams().getP() + "\n  g: " + getParams().getG());
    }
}
