// Stand-in for IAIK-JCE (iaik.asn1.ObjectID): an ASN.1 object identifier with the registered names of the
// distinguished-name attributes (lower-case names) and certificate extensions (upper-case names).
package iaik.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectID extends ASN1Object {
    private static final Map<String, ObjectID> REGISTERED = new ConcurrentHashMap<>();

    public static final ObjectID country = register("2.5.4.6", "countryName", "C");
    public static final ObjectID stateOrProvince = register("2.5.4.8", "stateOrProvinceName", "ST");
    public static final ObjectID locality = register("2.5.4.7", "localityName", "L");
    public static final ObjectID organization = register("2.5.4.10", "organizationName", "O");
    public static final ObjectID organizationalUnit = register("2.5.4.11", "organizationalUnitName", "OU");
    public static final ObjectID commonName = register("2.5.4.3", "commonName", "CN");
    public static final ObjectID serialNumber = register("2.5.4.5", "serialNumber", "SERIALNUMBER");
    public static final ObjectID surName = register("2.5.4.4", "surName", "SN");
    public static final ObjectID givenName = register("2.5.4.42", "givenName", "GN");
    public static final ObjectID emailAddress = register("1.2.840.113549.1.9.1", "emailAddress", "EMAIL");
    public static final ObjectID domainComponent = register("0.9.2342.19200300.100.1.25", "domainComponent", "DC");
    public static final ObjectID userid = register("0.9.2342.19200300.100.1.1", "userid", "UID");
    public static final ObjectID certExt_SubjectKeyIdentifier = register("2.5.29.14", "SubjectKeyIdentifier", "SKI");
    public static final ObjectID certExt_KeyUsage = register("2.5.29.15", "KeyUsage", "KU");
    public static final ObjectID certExt_SubjectAltName = register("2.5.29.17", "SubjectAltName", "SAN");
    public static final ObjectID certExt_BasicConstraints = register("2.5.29.19", "BasicConstraints", "BC");
    public static final ObjectID certExt_AuthorityKeyIdentifier = register("2.5.29.35", "AuthorityKeyIdentifier", "AKI");
    public static final ObjectID certExt_ExtendedKeyUsage = register("2.5.29.37", "ExtendedKeyUsage", "EKU");

    private final String id;
    private final String name;
    private final String shortName;

    /** @throws IllegalArgumentException if the id is no dotted object identifier */
    public ObjectID(String id) {
        this(id, id, id);
    }

    public ObjectID(String id, String name, String shortName) {
        this.id = new ASN1ObjectIdentifier(id).getId();
        this.name = name;
        this.shortName = shortName;
    }

    private static ObjectID register(String id, String name, String shortName) {
        ObjectID oid = new ObjectID(id, name, shortName);
        REGISTERED.put(id, oid);
        return oid;
    }

    /** The registered object identifier with this id, else a new one named by its id. */
    public static ObjectID getObjectID(String id) {
        ObjectID oid = REGISTERED.get(id);
        return oid != null ? oid : new ObjectID(id);
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new ASN1ObjectIdentifier(id);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ObjectID && ((ObjectID) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
