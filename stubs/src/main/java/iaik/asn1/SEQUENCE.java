// Stand-in for IAIK-JCE (iaik.asn1.SEQUENCE): an ASN.1 SEQUENCE of components.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

import java.util.ArrayList;
import java.util.List;

public class SEQUENCE extends ASN1Object {
    private final List<ASN1Object> components = new ArrayList<>();

    public void addComponent(ASN1Object component) {
        components.add(component);
    }

    @Override
    public boolean isConstructed() {
        return true;
    }

    @Override
    public int countComponents() {
        return components.size();
    }

    @Override
    public ASN1Object getComponentAt(int index) {
        return components.get(index);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        components.forEach(c -> vector.add(c.toASN1Primitive()));
        return new DERSequence(vector);
    }

    @Override
    public String toString() {
        return "SEQUENCE[" + components.size() + "]";
    }
}
