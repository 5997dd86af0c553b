package com.sap.security.core.server.jaas.spnego.cfg;

/** Constants of the SPNEGO configuration. */
public final class SPNEGOConstants {
    private SPNEGOConstants() {
    }

    /** Kerberos encryption type names, indexed by their etype number (RFC 3961, 3962, 4757, 8009). */
    public static final String[] ENCRYPTION_TYPES = {"reserved", "des-cbc-crc", "des-cbc-md4", "des-cbc-md5",
        "reserved", "des3-cbc-md5", "reserved", "des3-cbc-sha1", "Unassigned", "dsaWithSHA1-CmsOID",
        "md5WithRSAEncryption-CmsOID", "sha1WithRSAEncryption-CmsOID", "rc2CBC-EnvOID", "rsaEncryption-EnvOID",
        "rsaES-OAEP-ENV-OID", "des-ede3-cbc-Env-OID", "des3-cbc-sha1-kd", "aes128-cts-hmac-sha1-96",
        "aes256-cts-hmac-sha1-96", "aes128-cts-hmac-sha256-128", "aes256-cts-hmac-sha384-192", "Unassigned",
        "Unassigned", "rc4-hmac", "rc4-hmac-exp"};
}
