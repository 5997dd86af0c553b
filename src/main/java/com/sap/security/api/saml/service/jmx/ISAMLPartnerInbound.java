/*
 * CompositeData view of an inbound partner: key, active flag, source ID, target parameter name,
 * destination and request version.
 */
package com.sap.security.api.saml.service.jmx;

import javax.management.openmbean.CompositeData;

public interface ISAMLPartnerInbound extends CompositeData {

	String getKey();
	boolean getActive();
	String getSourceID();
	String getParameterNameTarget();
	String getDestinationName();
	String getRequestVersion();


}
