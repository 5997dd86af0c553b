/*
 * Declares SAML service management operations that pass configuration as JMX open-type
 * CompositeData; check and update each take one composite of settings and partners and return an
 * array of composites.
 */
package com.sap.security.api.saml.service.jmx;

import com.sap.engine.frame.state.ManagementInterface;
import com.sap.security.api.saml.service.exception.SAMLServiceException;

import javax.management.openmbean.CompositeData;

public interface ISAMLBean extends ManagementInterface
{
	CompositeData readConfiguration(boolean readDefaults) throws SAMLServiceException;
	CompositeData[] updateConfiguration(CompositeData settingsAndPartners) throws SAMLServiceException;
	CompositeData[] checkConfiguration(CompositeData settingsAndPartners) throws SAMLServiceException;
	void abortUpdate() throws SAMLServiceException;
	CompositeData[] getAvailableDestinations() throws SAMLServiceException;
}
