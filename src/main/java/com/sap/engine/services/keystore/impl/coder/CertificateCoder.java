package com.sap.engine.services.keystore.impl.coder;

import com.sap.engine.services.keystore.impl.AbstractKeystoreManager;
import com.sap.engine.services.keystore.impl.coder.extended.CertificateProperties;
import com.sap.engine.services.keystore.impl.coder.extended.ExtendedCertificateCoder;

import java.security.KeyStoreException;
import java.util.Date;

/**
 * Key pair generation without extended settings: certificates are signed with SHA-256 and carry no subject
 * alternative names.
 */
public class CertificateCoder {

    public static void generateAndStoreKeiPair(AbstractKeystoreManager keystoreManager, String caView, String targetView,
                                               String caAlias, String targetAlias, String algorithm, int keySize,
                                               Date[] validityPeriod, Object[][] subjectOids,
                                               boolean storeCertificateEntry) throws KeyStoreException {
        CertificateProperties properties = new CertificateProperties();
        properties.setCAViewName(caView);
        properties.setCAEntryName(caAlias);
        properties.setTargetEntryName(targetAlias);
        properties.setAlgorithm(algorithm);
        properties.setKeySize(keySize);
        properties.setHashFunction("SHA-256");
        properties.setValidityPeriod(validityPeriod);
        properties.setSubjectPropsOids(subjectOids);
        properties.setStoreCertificateEntryFlag(storeCertificateEntry);
        ExtendedCertificateCoder.generateAndStoreCertificateKeyPair(keystoreManager, targetView, properties);
    }
}
