// Stand-in for IAIK-JCE (iaik.security.dsa.DSAPublicKey): a DSA public key over the JDK's.
package iaik.security.dsa;

import iaik.x509.PublicKeyInfo;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;

public class DSAPublicKey extends PublicKeyInfo implements java.security.interfaces.DSAPublicKey {
    public DSAPublicKey(PublicKey key) {
        super(key);
    }

    public BigInteger getY() {
        return ((java.security.interfaces.DSAPublicKey) key).getY();
    }

    public DSAParams getParams() {
        return ((java.security.interfaces.DSAPublicKey) key).getParams();
    }
}
