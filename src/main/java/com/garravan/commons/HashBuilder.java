package com.garravan.commons;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * Builds a deterministic SHA-256 hex hash of the appended values; a null value counts as a value of its own.
 */
public final class HashBuilder {

    private final MessageDigest digest;

    private Charset encoding = StandardCharsets.UTF_8;

    private HashBuilder() {
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static HashBuilder init() {
        return new HashBuilder();
    }

    public HashBuilder useEncoding(Charset encoding) {
        this.encoding = encoding;
        return this;
    }

    public HashBuilder append(String value) {
        if (value == null) {
            digest.update((byte) 0);
        } else {
            digest.update((byte) 1);
            digest.update(value.getBytes(encoding));
        }
        return this;
    }

    public String build() {
        return Hex.encodeHexString(digest.digest());
    }
}
