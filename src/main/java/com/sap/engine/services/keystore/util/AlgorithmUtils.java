package com.sap.engine.services.keystore.util;

import iaik.asn1.structures.AlgorithmID;

import java.util.HashMap;
import java.util.Map;

/**
 * Signature algorithms for a key algorithm and a hash function.
 */
public final class AlgorithmUtils {

    private static final Map<String, AlgorithmID> TRANSFORMATIONS = new HashMap<>();

    static {
        TRANSFORMATIONS.put("RSA/SHA-1", AlgorithmID.sha1WithRSAEncryption);
        TRANSFORMATIONS.put("RSA/SHA-256", AlgorithmID.sha256WithRSAEncryption);
        TRANSFORMATIONS.put("RSA/SHA-384", AlgorithmID.sha384WithRSAEncryption);
        TRANSFORMATIONS.put("RSA/SHA-512", AlgorithmID.sha512WithRSAEncryption);
        TRANSFORMATIONS.put("DSA/SHA-1", AlgorithmID.dsa);
        TRANSFORMATIONS.put("DSA/SHA-256", AlgorithmID.dsaWithSHA256);
        TRANSFORMATIONS.put("EC/SHA-1", AlgorithmID.ecdsa_With_SHA1);
        TRANSFORMATIONS.put("EC/SHA-256", AlgorithmID.ecdsa_With_SHA256);
        TRANSFORMATIONS.put("EC/SHA-384", AlgorithmID.ecdsa_With_SHA384);
        TRANSFORMATIONS.put("EC/SHA-512", AlgorithmID.ecdsa_With_SHA512);
    }

    private AlgorithmUtils() {
    }

    /** @throws IllegalArgumentException for a combination that cannot sign */
    public static AlgorithmID getTransformation(String keyAlgorithm, String hashFunction) {
        AlgorithmID id = TRANSFORMATIONS.get(keyAlgorithm + "/" + hashFunction);
        if (id == null) {
            throw new IllegalArgumentException("No signature algorithm for key algorithm " + keyAlgorithm
                    + " and hash function " + hashFunction);
        }
        return id;
    }
}
