// Stand-in for IAIK-JCE (iaik.security.dh.DHPublicKey): a Diffie-Hellman public key over the JDK's.
package iaik.security.dh;

import iaik.x509.PublicKeyInfo;

import java.math.BigInteger;
import java.security.PublicKey;

import javax.crypto.spec.DHParameterSpec;

public class DHPublicKey extends PublicKeyInfo implements javax.crypto.interfaces.DHPublicKey {
    public DHPublicKey(PublicKey key) {
        super(key);
    }

    public BigInteger getY() {
        return ((javax.crypto.interfaces.DHPublicKey) key).getY();
    }

    public DHParameterSpec getParams() {
        return ((javax.crypto.interfaces.DHPublicKey) key).getParams();
    }
}
