/*
 * X.509 authentication setting naming the client certificate by alias and keystore view; both
 * setters may throw DestinationException.
 */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

import com.sap.security.core.server.destinations.api.DestinationException;

public interface AuthenticationX509
	extends AuthenticationFeatureSetting {
	
	public String getClientCertificateAlias();

	public void setClientCertificateAlias(String alias)
	throws DestinationException;
	
	public String getClientCertificateKeystoreView();

	public void setClientCertificateKeystoreView(String keystoreView)
	throws DestinationException;
}
