// Stand-in for IAIK-JCE (iaik.asn1.structures.GeneralName): one name of a subject alternative name, checked and
// encoded with BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.X500Name;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class GeneralName {
    public static final int otherName = 0;
    public static final int rfc822Name = 1;
    public static final int dNSName = 2;
    public static final int x400Address = 3;
    public static final int directoryName = 4;
    public static final int ediPartyName = 5;
    public static final int uniformResourceIdentifier = 6;
    public static final int iPAddress = 7;
    public static final int registeredID = 8;
    private static final String[] LABELS = {"otherName", "rfc822Name", "dNSName", "x400Address", "directoryName",
        "ediPartyName", "uniformResourceIdentifier", "iPAddress", "registeredID"};

    private final int type;
    private final Object name;
    private final org.bouncycastle.asn1.x509.GeneralName encoded;

    /** @throws IllegalArgumentException if the name does not fit the type */
    public GeneralName(int type, Object name) {
        this.type = type;
        this.name = name;
        switch (type) {
            case otherName:
                encoded = new org.bouncycastle.asn1.x509.GeneralName(type, ((ASN1Object) name).toASN1Primitive());
                break;
            case directoryName:
                encoded = new org.bouncycastle.asn1.x509.GeneralName(X500Name.getInstance(((Name) name).getEncoded()));
                break;
            case registeredID:
                encoded = new org.bouncycastle.asn1.x509.GeneralName(type, ((ObjectID) name).getID());
                break;
            case rfc822Name:
            case dNSName:
            case uniformResourceIdentifier:
            case iPAddress:
                encoded = new org.bouncycastle.asn1.x509.GeneralName(type, (String) name);
                break;
            default:
                throw new IllegalArgumentException("unsupported general name type " + type);
        }
    }

    /** Decodes a BouncyCastle general name. */
    public static GeneralName fromASN1(org.bouncycastle.asn1.x509.GeneralName bc) {
        int type = bc.getTagNo();
        switch (type) {
            case otherName:
                return new GeneralName(type, ASN1Object.fromASN1(bc.getName()));
            case directoryName:
                try {
                    return new GeneralName(type, new Name(X500Name.getInstance(bc.getName()).getEncoded()));
                } catch (java.io.IOException e) {
                    throw new IllegalArgumentException(e);
                }
            case registeredID:
                return new GeneralName(type, ObjectID.getObjectID(ASN1ObjectIdentifier.getInstance(bc.getName()).getId()));
            case iPAddress:
                try {
                    byte[] address = ASN1OctetString.getInstance(bc.getName()).getOctets();
                    return new GeneralName(type, InetAddress.getByAddress(address).getHostAddress());
                } catch (UnknownHostException e) {
                    throw new IllegalArgumentException(e);
                }
            default:
                return new GeneralName(type, ((ASN1String) bc.getName()).getString());
        }
    }

    public org.bouncycastle.asn1.x509.GeneralName toASN1() {
        return encoded;
    }

    public int getType() {
        return type;
    }

    public Object getName() {
        return name;
    }

    @Override
    public String toString() {
        return LABELS[type] + ": " + name;
    }
}
