/*
 * CompositeData view of an outbound partner: key, artifact receiver URL, parameter names, issuer,
 * source ID, responder user, assertion version and two validity values as ints.
 */
package com.sap.security.api.saml.service.jmx;

import javax.management.openmbean.CompositeData;

public interface ISAMLPartnerOutbound extends CompositeData {

	String getKey();
	String getArtifactReceiverURL();
	String getParameterNameTarget();
	String getParameterNameArtifact();
	String getIssuerName();
	String getSourceID();
	int getValidityBeforeIssue();
	int getValidityAfterIssue();
	String getResponderUser();
	String getAssertionVersion();


}
