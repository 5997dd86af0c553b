package com.sap.security.api.saml.service;

/**
 * This interface represents a standard redirect to an artifact receiver.
 * The artifact must be added as a request parameter.
 */


public interface ISAMLRedirectStandard extends ISAMLRedirect  {
	/**
    * @return      the parameter name that identifies the target URL
    */
	String getTargetParameterName();
	
    /**
     * 
     * @return 		the artifact receiver address
     */
	String getArtifactReceiverURL();
	
}
