// Stand-in for IAIK-JCE (iaik.asn1.UTF8String): an ASN.1 character string.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERUTF8String;

public class UTF8String extends ASN1Object {
    private final String value;

    public UTF8String(String value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERUTF8String(value);
    }

    @Override
    public String toString() {
        return "UTF8String = \"" + value + "\"";
    }
}
