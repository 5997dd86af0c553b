package com.sap.security.api.saml.service;

/**
 * This interface represents a redirect to an artifact receiver.
 * The artifact must be added as a request parameter.
 */
public interface ISAMLRedirect {

    /**
     * @return 	the name of the request parameter that identifies the artifact value.
     */
    String getArtifactParameterName();

    /**
     * @return				the SAML artifact value
     */
    String getArtifactValue();
}
