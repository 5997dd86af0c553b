/*
 * CompositeData view of a message: bundle, pattern key, arguments, preformatted text, path and
 * field.
 */
package com.sap.security.api.saml.service.jmx;

import javax.management.openmbean.CompositeData;

public interface ISAMLMessage extends CompositeData {

	String getResourceBundleName();
	String getPatternKey();
	String[] getArguments();
	String getNonLocalizedFormattedMessage();
	String getPath();
	String getField();


}
