package com.sap.security.api.saml.service;

import com.sap.security.api.saml.service.exception.SAMLServiceException;

/**
 * This interface allows for the creation of SAML artifacts for a configured (outbound) partner.
 */
public interface ISAMLService {
    /** JNDI name to retrieve {@link ISAMLService} from */
    public static final String JNDI_NAME = "tc~sec~saml~service";

    /**
     * Creates a new SAML artifact for assertions that should be transfered to the peer identified by partnerKey.
     * 
     * Note: The partner has to be configured for outbound partnerships.
     * 
     * @param partnerKey Key that identifies the partner (retrieved through {@link #getOutboundPartnerKeys()} or similar methods.
     * @return the redirect to the artifact receiver.
     * @throws SAMLServiceException If there was an internal exception.
     */
    ISAMLRedirect createAssertion(String partnerKey) throws SAMLServiceException;

    /**
     * Retrieves the unique keys for the partners that have an outbound relationship.
     * 
     * @return Array with the partner keys.
     */
    String[] getOutboundPartnerKeys();
}
