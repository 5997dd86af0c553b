// Stand-in for IAIK-JCE (iaik.asn1.structures.AlgorithmID): signature algorithms by object identifier, with the
// name of the JDK Signature that does them.
package iaik.asn1.structures;

import java.security.NoSuchAlgorithmException;
import java.security.Signature;

public class AlgorithmID {
    public static final AlgorithmID md5WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.4", "MD5withRSA");
    public static final AlgorithmID sha1WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.5", "SHA1withRSA");
    public static final AlgorithmID sha256WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.11", "SHA256withRSA");
    public static final AlgorithmID sha384WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.12", "SHA384withRSA");
    public static final AlgorithmID sha512WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.13", "SHA512withRSA");
    public static final AlgorithmID dsa = new AlgorithmID("1.2.840.10040.4.3", "SHA1withDSA");
    public static final AlgorithmID dsaWithSHA256 = new AlgorithmID("2.16.840.1.101.3.4.3.2", "SHA256withDSA");
    public static final AlgorithmID ecdsa_With_SHA1 = new AlgorithmID("1.2.840.10045.4.1", "SHA1withECDSA");
    public static final AlgorithmID ecdsa_With_SHA256 = new AlgorithmID("1.2.840.10045.4.3.2", "SHA256withECDSA");
    public static final AlgorithmID ecdsa_With_SHA384 = new AlgorithmID("1.2.840.10045.4.3.3", "SHA384withECDSA");
    public static final AlgorithmID ecdsa_With_SHA512 = new AlgorithmID("1.2.840.10045.4.3.4", "SHA512withECDSA");

    private final String id;
    private final String name;

    public AlgorithmID(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Signature getSignatureInstance() throws NoSuchAlgorithmException {
        return Signature.getInstance(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
