// Stand-in for IAIK-JCE (iaik.asn1.structures.Name): an X.500 distinguished name, its RDNs in encoding order
// (country first); printed as RFC 2253 (common name first). Encoded with BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ObjectID;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class Name implements Principal {
    private final List<RDN> rdns = new ArrayList<>();

    public Name() {
    }

    /** Decodes a DER-encoded name. */
    public Name(byte[] encoded) {
        for (org.bouncycastle.asn1.x500.RDN rdn : X500Name.getInstance(encoded).getRDNs()) {
            RDN own = new RDN();
            for (AttributeTypeAndValue ava : rdn.getTypesAndValues()) {
                Object value = ava.getValue() instanceof ASN1String ? ((ASN1String) ava.getValue()).getString()
                        : ava.getValue().toString();
                own.avas.add(new AVA(ObjectID.getObjectID(ava.getType().getId()), value));
            }
            rdns.add(own);
        }
    }

    public void addRDN(ObjectID type, Object value) {
        RDN rdn = new RDN();
        rdn.avas.add(new AVA(type, value));
        rdns.add(rdn);
    }

    public Enumeration<RDN> elements() {
        return Collections.enumeration(rdns);
    }

    public boolean isEmpty() {
        return rdns.isEmpty();
    }

    public byte[] getEncoded() {
        org.bouncycastle.asn1.x500.RDN[] encoded = new org.bouncycastle.asn1.x500.RDN[rdns.size()];
        for (int i = 0; i < encoded.length; i++) {
            List<AttributeTypeAndValue> avas = new ArrayList<>();
            for (AVA ava : rdns.get(i).avas) {
                ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(ava.getType().getID());
                avas.add(new AttributeTypeAndValue(oid, BCStyle.INSTANCE.stringToValue(oid, String.valueOf(ava.getValue()))));
            }
            encoded[i] = new org.bouncycastle.asn1.x500.RDN(avas.toArray(new AttributeTypeAndValue[0]));
        }
        try {
            return new X500Name(encoded).getEncoded();
        } catch (IOException e) {
            throw new IllegalStateException("name cannot be encoded", e);
        }
    }

    @Override
    public String getName() {
        return new X500Principal(getEncoded()).getName();
    }

    @Override
    public String toString() {
        return getName();
    }

    /** Equal to a Name of the same encoding, or another Principal (such as a JDK certificate's) of the same X.500 name. */
    @Override
    public boolean equals(Object other) {
        if (other instanceof Name) {
            return Arrays.equals(((Name) other).getEncoded(), getEncoded());
        }
        try {
            return other instanceof Principal
                    && new X500Principal(((Principal) other).getName()).equals(new X500Principal(getEncoded()));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getEncoded());
    }
}
