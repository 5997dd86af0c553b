/*
 * CompositeData view of settings: a flag permitting insecure connections and the artifact
 * parameter name.
 */
package com.sap.security.api.saml.service.jmx;

import javax.management.openmbean.CompositeData;

public interface ISAMLSettings extends CompositeData {

	boolean getPermitInsecureConnections();
	String getParameterNameArtifact();


}
