/*
 * CompositeData view of a full configuration: one settings block plus inbound and outbound partner
 * arrays.
 */
package com.sap.security.api.saml.service.jmx;

import javax.management.openmbean.CompositeData;

public interface ISAMLConfiguration extends CompositeData {

	ISAMLSettings getSettings();
	ISAMLPartnerInbound[] getPartnersInbound();
	ISAMLPartnerOutbound[] getPartnersOutbound();


}
