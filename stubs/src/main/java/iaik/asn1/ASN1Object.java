// Stand-in for IAIK-JCE (iaik.asn1.ASN1Object): an ASN.1 value, encoded with BouncyCastle's ASN.1 classes.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1TaggedObject;

public abstract class ASN1Object {

    /** The BouncyCastle form of this value, used to encode it. */
    public abstract ASN1Primitive toASN1Primitive();

    public boolean isConstructed() {
        return false;
    }

    public int countComponents() {
        return 0;
    }

    public ASN1Object getComponentAt(int index) {
        throw new IndexOutOfBoundsException("no component " + index + " in " + getAsnType());
    }

    public String getAsnType() {
        return getClass().getSimpleName();
    }

    /** Wraps a decoded BouncyCastle value. */
    public static ASN1Object fromASN1(ASN1Encodable value) {
        ASN1Primitive primitive = value.toASN1Primitive();
        if (primitive instanceof ASN1ObjectIdentifier) {
            return ObjectID.getObjectID(((ASN1ObjectIdentifier) primitive).getId());
        } else if (primitive instanceof ASN1Sequence) {
            SEQUENCE sequence = new SEQUENCE();
            for (ASN1Encodable component : (ASN1Sequence) primitive) {
                sequence.addComponent(fromASN1(component));
            }
            return sequence;
        } else if (primitive instanceof ASN1TaggedObject && ((ASN1TaggedObject) primitive).isExplicit()) {
            ASN1TaggedObject tagged = (ASN1TaggedObject) primitive;
            return new CON_SPEC(tagged.getTagNo(), fromASN1(tagged.getExplicitBaseObject()));
        } else if (primitive instanceof ASN1String) {
            return new UTF8String(((ASN1String) primitive).getString());
        }
        return new ASN1Object() {
            public ASN1Primitive toASN1Primitive() {
                return primitive;
            }

            public String toString() {
                return primitive.getClass().getSimpleName() + " = \"" + primitive + "\"";
            }
        };
    }
}
