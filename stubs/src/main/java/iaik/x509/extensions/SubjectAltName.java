// Stand-in for IAIK-JCE (iaik.x509.extensions.SubjectAltName): the subject alternative name extension.
package iaik.x509.extensions;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.GeneralName;
import iaik.asn1.structures.GeneralNames;
import iaik.x509.V3Extension;

import org.bouncycastle.asn1.ASN1Encodable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubjectAltName extends V3Extension {
    public static final ObjectID OID = ObjectID.certExt_SubjectAltName;
    private final GeneralNames names;

    public SubjectAltName(GeneralNames names) {
        this.names = names;
    }

    /** Decodes the names of an encoded extension. */
    public SubjectAltName(org.bouncycastle.asn1.x509.GeneralNames encoded) {
        this(new GeneralNames());
        for (org.bouncycastle.asn1.x509.GeneralName name : encoded.getNames()) {
            names.addName(GeneralName.fromASN1(name));
        }
    }

    public GeneralNames getGeneralNames() {
        return names;
    }

    @Override
    public ObjectID getObjectID() {
        return OID;
    }

    @Override
    public ASN1Encodable toASN1Value() {
        List<org.bouncycastle.asn1.x509.GeneralName> encoded = new ArrayList<>();
        for (GeneralName name : Collections.list(names.getNames())) {
            encoded.add(name.toASN1());
        }
        return new org.bouncycastle.asn1.x509.GeneralNames(encoded.toArray(new org.bouncycastle.asn1.x509.GeneralName[0]));
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
