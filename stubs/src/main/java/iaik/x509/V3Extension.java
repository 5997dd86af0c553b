// Stand-in for IAIK-JCE (iaik.x509.V3Extension): an X.509 v3 certificate extension.
package iaik.x509;

import iaik.asn1.ObjectID;
import iaik.x509.extensions.SubjectAltName;
import iaik.x509.extensions.SubjectKeyIdentifier;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.util.encoders.Hex;

public abstract class V3Extension {
    private boolean critical;

    public abstract ObjectID getObjectID();

    /** The BouncyCastle form of the extension value. */
    public abstract ASN1Encodable toASN1Value();

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /** Decodes the value of an extension read from a certificate. */
    static V3Extension decode(String oid, byte[] value, boolean critical) throws X509ExtensionInitException {
        V3Extension extension;
        try {
            if (oid.equals(SubjectAltName.OID.getID())) {
                extension = new SubjectAltName(org.bouncycastle.asn1.x509.GeneralNames.getInstance(value));
            } else if (oid.equals(SubjectKeyIdentifier.OID.getID())) {
                extension = new SubjectKeyIdentifier(org.bouncycastle.asn1.ASN1OctetString.getInstance(value).getOctets());
            } else {
                ASN1Primitive raw = ASN1Primitive.fromByteArray(value);
                extension = new V3Extension() {
                    public ObjectID getObjectID() {
                        return ObjectID.getObjectID(oid);
                    }

                    public ASN1Encodable toASN1Value() {
                        return raw;
                    }

                    public String toString() {
                        return Hex.toHexString(value);
                    }
                };
            }
        } catch (Exception e) {
            throw new X509ExtensionInitException("extension " + oid + " cannot be decoded: " + e.getMessage());
        }
        extension.setCritical(critical);
        return extension;
    }
}
