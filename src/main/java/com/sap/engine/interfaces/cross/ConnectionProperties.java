package com.sap.engine.interfaces.cross;

import java.security.cert.X509Certificate;

/**
 * The properties of the connection a remote call came in on, as the protocol offers them to the call.
 */
public interface ConnectionProperties {

	int getLocalPort();

	boolean isSecuredProtocol();

	/** The client's certificate chain of an SSL connection, or null. */
	X509Certificate[] getCertificates();

	String getRemoteAddress();
}
