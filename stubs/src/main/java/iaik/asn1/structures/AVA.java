// Stand-in for IAIK-JCE (iaik.asn1.structures.AVA): an attribute type and value of a distinguished name.
package iaik.asn1.structures;

import iaik.asn1.ObjectID;

public class AVA {
    private final ObjectID type;
    private final Object value;

    public AVA(ObjectID type, Object value) {
        this.type = type;
        this.value = value;
    }

    public ObjectID getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
