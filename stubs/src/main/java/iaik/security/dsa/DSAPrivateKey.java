// Stand-in for IAIK-JCE (iaik.security.dsa.DSAPrivateKey): a DSA private key over the JDK's.
package iaik.security.dsa;

import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.interfaces.DSAParams;

public class DSAPrivateKey extends PrivateKeyInfo implements java.security.interfaces.DSAPrivateKey {
    public DSAPrivateKey(PrivateKey key) {
        super(key);
    }

    public BigInteger getX() {
        return ((java.security.interfaces.DSAPrivateKey) key).getX();
    }

    public DSAParams getParams() {
        return ((java.security.interfaces.DSAPrivateKey) key).getParams();
    }

    @Override
    public String toString() {
        DSAParams params = getParams();
        return text(params.getP().bitLength(), "p: " + params.getP() + "\n  q: " + params.getQ() + "\n  g: " + params.getG());
    }
}
