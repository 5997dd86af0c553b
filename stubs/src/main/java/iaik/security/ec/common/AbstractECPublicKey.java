// Stand-in for IAIK ECCelerate (iaik.security.ec.common.AbstractECPublicKey): an EC public key over the JDK's.
package iaik.security.ec.common;

import iaik.x509.PublicKeyInfo;

import java.security.PublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

public class AbstractECPublicKey extends PublicKeyInfo implements java.security.interfaces.ECPublicKey {
    public AbstractECPublicKey(PublicKey key) {
        super(key);
    }

    public ECPoint getW() {
        return ((java.security.interfaces.ECPublicKey) key).getW();
    }

    public ECParameterSpec getParams() {
        return ((java.security.interfaces.ECPublicKey) key).getParams();
    }

    /** The size of the curve's field in bits. */
    public int getKeyLength() {
        return getParams().getCurve().getField().getFieldSize();
    }
}
