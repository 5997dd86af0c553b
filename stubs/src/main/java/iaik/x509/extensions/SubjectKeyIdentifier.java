// Stand-in for IAIK-JCE (iaik.x509.extensions.SubjectKeyIdentifier): the SHA-1 hash of the subject's public key.
package iaik.x509.extensions;

import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.encoders.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

public class SubjectKeyIdentifier extends V3Extension {
    public static final ObjectID OID = ObjectID.certExt_SubjectKeyIdentifier;
    private final byte[] keyIdentifier;

    public SubjectKeyIdentifier(byte[] keyIdentifier) {
        this.keyIdentifier = keyIdentifier.clone();
    }

    public SubjectKeyIdentifier(PublicKey publicKey) throws NoSuchAlgorithmException {
        this(MessageDigest.getInstance("SHA-1")
                .digest(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()).getPublicKeyData().getBytes()));
    }

    public byte[] get() {
        return keyIdentifier.clone();
    }

    @Override
    public ObjectID getObjectID() {
        return OID;
    }

    @Override
    public ASN1Encodable toASN1Value() {
        return new DEROctetString(keyIdentifier);
    }

    @Override
    public String toString() {
        return Hex.toHexString(keyIdentifier);
    }
}
