// Stand-in for IAIK-JCE (iaik.pkcs.pkcs12.KeyBag): a private key of a PKCS#12 file with its attributes.
package iaik.pkcs.pkcs12;

import java.security.PrivateKey;

public class KeyBag {
    private final PrivateKey privateKey;
    private final String friendlyName;
    private final byte[] localKeyID;

    public KeyBag(PrivateKey privateKey, String friendlyName, byte[] localKeyID) {
        this.privateKey = privateKey;
        this.friendlyName = friendlyName;
        this.localKeyID = localKeyID;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public byte[] getLocalKeyID() {
        return localKeyID;
    }
}
