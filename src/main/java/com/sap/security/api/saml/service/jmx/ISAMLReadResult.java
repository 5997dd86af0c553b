/*
 * CompositeData pairing a configuration with an array of error messages.
 */
package com.sap.security.api.saml.service.jmx;

import javax.management.openmbean.CompositeData;

public interface ISAMLReadResult extends CompositeData {

	ISAMLConfiguration getConfiguration();
	ISAMLMessage[] getErrorMessages();


}
