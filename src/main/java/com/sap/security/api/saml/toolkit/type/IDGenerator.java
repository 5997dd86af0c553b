package com.sap.security.api.saml.toolkit.type;

import com.sap.security.api.saml.toolkit.exception.SAMLToolkitConfigException;
import com.sap.security.core.server.util0.HexConvert;

import iaik.security.md.SHA;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Class that generates IDs for SAML assertions or requests.
 * This function helps to obtain uniqueness for IDs.
 * <p>
 */
public class IDGenerator {

    /**
     * Shared across all calls; read and incremented only inside the synchronized generateID, so
     * concurrent callers never see the same value.
     */
    private static int _collisionAvoidingCounter = 0;

    /**
     * Tries to generate a new unique ID.
     * The format is <code>ID{DIGEST}</code>, where DIGEST is a Hex encoded SHA-1 hash.
     *
     * @param seed A base string to transform itself together with the current time
     *     and a counter into the ID DIGEST part
     * @return The new ID
     *
     * @exception SAMLToolkitConfigException If the UTF-8 encoding is not supported
     */
    public static synchronized String generateID(String seed) throws SAMLToolkitConfigException {
        byte[] seedBytes;
        try {
            seedBytes = seed.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SAMLToolkitConfigException(e);
        }

        // Bytes 0-7 hold the time, bytes 8-11 the counter, and the UTF-8 seed follows from byte
        // 12.
        byte[] result = new byte[12+seedBytes.length];
        System.arraycopy(seedBytes, 0, result, 12, seedBytes.length);

        long dateLong = new Date().getTime();
        // Milliseconds are written least significant byte first.
        result[0] = (byte) (dateLong & 0xFF);
        dateLong = dateLong >>> 8;
        result[1] = (byte) (dateLong & 0xFF);
        dateLong = dateLong >>> 8;
        result[2] = (byte) (dateLong & 0xFF);
        dateLong = dateLong >>> 8;
        result[3] = (byte) (dateLong & 0xFF);
        dateLong = dateLong >>> 8;
        result[4] = (byte) (dateLong & 0xFF);
        dateLong = dateLong >>> 8;
        result[5] = (byte) (dateLong & 0xFF);
        dateLong = dateLong >>> 8;
        result[6] = (byte) (dateLong & 0xFF);
        dateLong = dateLong >>> 8;
        result[7] = (byte) (dateLong & 0xFF);
        dateLong = dateLong >>> 8;
        // The counter separates IDs built from the same seed within the same millisecond; after
        // 2^32 calls its four bytes repeat.
        int counter = _collisionAvoidingCounter;
        result[8] = (byte) (counter & 0xFF);
        counter = counter >>> 8;
        result[9] = (byte) (counter & 0xFF);
        counter = counter >>> 8;
        result[10] = (byte) (counter & 0xFF);
        counter = counter >>> 8;
        result[11] = (byte) (counter & 0xFF);
        counter = counter >>> 8;
        _collisionAvoidingCounter++;

        SHA sha = new SHA();
        sha.reset();
        byte[] digest = sha.digest(result);
        // The result is "ID" plus 40 hex characters from the 20-byte SHA-1 digest, 42 characters
        // in all.
        return "ID" + HexConvert.encode(digest);
    }
}
