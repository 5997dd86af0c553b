package com.sap.engine.services.keystore.interfaces;

import java.security.Key;
import java.security.cert.Certificate;
import java.util.Date;

/**
 * One keystore entry: a key with its certificate chain, or a certificate.
 */
public interface KeyStoreSpiEntry {

    boolean isKeyEntry();

    /** The key of a key entry, null for a certificate entry. */
    Key getKey();

    /** The certificate of a certificate entry, or the first of a key entry's chain. */
    Certificate getCertificate();

    /** The chain of a key entry (possibly empty). */
    Certificate[] getCertificateChain();

    Date getCreationDate();
}
