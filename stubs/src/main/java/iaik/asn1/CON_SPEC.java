// Stand-in for IAIK-JCE (iaik.asn1.CON_SPEC): an explicitly tagged context-specific ASN.1 value.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERTaggedObject;

public class CON_SPEC extends ASN1Object {
    private final int tag;
    private final ASN1Object value;

    public CON_SPEC(int tag, ASN1Object value) {
        this.tag = tag;
        this.value = value;
    }

    @Override
    public boolean isConstructed() {
        return true;
    }

    @Override
    public int countComponents() {
        return 1;
    }

    @Override
    public ASN1Object getComponentAt(int index) {
        if (index != 0) {
            return super.getComponentAt(index);
        }
        return value;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERTaggedObject(true, tag, value.toASN1Primitive());
    }

    @Override
    public String toString() {
        return "CONTEXTSPECIFIC[" + tag + "]";
    }
}
