// Stand-in for IAIK ECCelerate (iaik.security.ec.common.AbstractECPrivateKey): an EC private key over the JDK's.
package iaik.security.ec.common;

import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.spec.ECParameterSpec;

public class AbstractECPrivateKey extends PrivateKeyInfo implements java.security.interfaces.ECPrivateKey {
    public AbstractECPrivateKey(PrivateKey key) {
        super(key);
    }

    public BigInteger getS() {
        return ((java.security.interfaces.ECPrivateKey) key).getS();
    }

    public ECParameterSpec getParams() {
        return ((java.security.interfaces.ECPrivateKey) key).getParams();
    }

    /** The size of the curve's field in bits. */
    public int getKeyLength() {
        return getParams().getCurve().getField().getFieldSize();
    }

    @Override
    public String toString() {
        return text(getKeyLength(), "parameters: " + getParams());
    }
}
