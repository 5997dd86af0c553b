package com.sap.engine.interfaces.security.auth;

import java.io.Serializable;
import java.security.cert.X509Certificate;

import javax.security.auth.callback.Callback;

/**
 * Asks for the client's certificate chain, the client's own certificate first.
 */
public class X509CertificateChainCallback implements Callback, Serializable {

	private static final long serialVersionUID = 1L;

	private X509Certificate[] certificateChain;

	public X509Certificate[] getCertificateChain() {
		return certificateChain;
	}

	public void setCertificateChain(X509Certificate[] certificateChain) {
		this.certificateChain = certificateChain;
	}
}
