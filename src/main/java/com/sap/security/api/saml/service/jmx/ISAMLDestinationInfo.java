/*
 * CompositeData view of a destination: a key and a description.
 */
package com.sap.security.api.saml.service.jmx;

import javax.management.openmbean.CompositeData;

public interface ISAMLDestinationInfo extends CompositeData {

	String getKey();

	String getDescription();


}
