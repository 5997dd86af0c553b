/*
 * Holds the endpoint data of one connection, read from a Properties map, or else only an error
 * code. The Properties constructor reads addresses, ports, the handshake string and the secured
 * flag, falling back to defaults when a key is absent. If SSL_CLIENT_CERT is present, it decodes
 * the Base64 certificates through generateCert into a chain that starts with the client
 * certificate, then reads the cipher suite and key size. The int constructor sets only the error
 * code, which isError and getError report.
 */
package com.sap.engine.interfaces.cross;

import com.sap.engine.lib.security.Base64;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ConnectionInfo {

	private final static Location LOC = Location.getLocation(ConnectionInfo.class);

	// [0] connection info structure is valid; non-zero info struct error
	private int errorCode = 0;

	// [1] local address as String; is nullable
	private String local_addr;
	// [2] local port as Integer; is nullable(-1)
	private int local_port;
	// [3] remote address as String; is nullable
	private String remote_addr;
	// [4] remote port as Integer; is nullable(-1)
	private int remote_port;
	// [5] method invoker's handshake info for the remote caller
	private String remote_handshake;
	// [6] boolean determining if secured protocol was used
	private boolean secured_protocol;

	/**
	 * Stays null unless the client certificate decodes. Index 0 holds the client certificate, and
	 * later entries follow the chain keys in number order.
	 */
	private X509Certificate[] certificates = null;
	private String cipherSuite = null;
	/**
	 * Remains -1 when the key size property is absent or cannot be parsed.
	 */
	private int keySize = -1;

	/**
	 * Matches the -88 case in getError.
	 */
	public static int WRONG_CONNECTION_INFO_MESSAGE = -88;

	private static final String SSL_CLIENT_CERT = "SSL_CLIENT_CERT";
	private static final String SSL_CIPHER_SUITE = "SSL_CIPHER_SUITE";
	private static final String SSL_CIPHER_USEKEYSIZE = "SSL_CIPHER_USEKEYSIZE";
	private static final String SSL_CLIENT_CERT_CHAIN = "SSL_CLIENT_CERT_CHAIN";
	private static final String UTF_8 = "UTF-8";

	/**
	 * Creates a new instance of this class from the given connection properties, including
	 * the client certificate chain and cipher data of an SSL connection, if present.
	 * */
	public ConnectionInfo(Properties props) {
		this.local_addr = props.getProperty("local_addr", "");
		// A missing key gives -1, but a non-numeric value makes the Integer constructor throw
		// NumberFormatException out of this constructor.
		this.local_port = new Integer(props.getProperty("local_port", "-1"));
		this.remote_addr = props.getProperty("remote_addr", "");
		this.remote_port = new Integer(props.getProperty("remote_port", "-1"));
		this.remote_handshake = props.getProperty("remote_handshake", "");
		// The Boolean constructor yields true only for "true" in any case; any other text gives
		// false.
		this.secured_protocol = new Boolean(props.getProperty("secured_protocol", "false"));

		if (props.containsKey(SSL_CLIENT_CERT)) {

			List<X509Certificate> certificatesList = new ArrayList<X509Certificate>();
			CertificateFactory certificateFactory = null;

			try {
				certificateFactory = CertificateFactory.getInstance("X.509");
			} catch (CertificateException ce) {
				LOC.traceThrowableT(400, "Cannot get an instance of the CertificateFactory.", ce);
				// Returning here keeps the address fields already set, but leaves certificates,
				// cipherSuite and keySize at their initial values.
				return;
			}

			X509Certificate clientCert = generateCert(certificateFactory, props.getProperty(SSL_CLIENT_CERT));

			if (clientCert != null) {

				certificatesList.add(clientCert);

				int certChainCounter = 1;
				X509Certificate currentCert = null;

				// Chain keys must be numbered from 1 without gaps, since the loop stops at the
				// first missing number. For example, with _1 and _3 present, only _1 is read.
				while (props.containsKey(SSL_CLIENT_CERT_CHAIN + "_" + certChainCounter)) {

					currentCert = generateCert(certificateFactory, props.getProperty(SSL_CLIENT_CERT_CHAIN + "_" + certChainCounter));

					if (currentCert != null) {
						certificatesList.add(currentCert);
						certChainCounter++;
					} else {
						if (LOC.beDebug()) {
							LOC.debugT("Certificate [" + certChainCounter + "] from the certification chain can not be generated! The chain will be truncated to the"
									+ " previous element for connection [" + this.remote_handshake + "]");
						}
						// Stopping at an undecodable element keeps the certificates gathered
						// before it, so the chain is cut short rather than dropped.
						break;
					}
				}
				certificates = certificatesList.toArray(new X509Certificate[certificatesList.size()]);
				// Read only when the client certificate decoded, and null if the property is
				// absent.
				cipherSuite = props.getProperty(SSL_CIPHER_SUITE);

				if (props.containsKey(SSL_CIPHER_USEKEYSIZE)) {
					try {
						keySize = new Integer(props.getProperty(SSL_CIPHER_USEKEYSIZE));
					} catch (NumberFormatException nfe) {
						if (LOC.beDebug()) {
							LOC.traceThrowableT(100, "Can not parse " + SSL_CIPHER_USEKEYSIZE, nfe);
						}
					}
				}
			} else {
				if (LOC.beDebug()) {
					LOC.debugT("The client certificate can not be generated! There will be no certificate chain for " + " connection [" + this.remote_handshake
							+ "]");
				}
			}
		}

	}

	private X509Certificate generateCert(CertificateFactory certificateFactory, String cert) {

		// A null value comes from props.getProperty when a chain key maps to a non-String object.
		if (cert == null) {
			if (LOC.beDebug()) {
				LOC.debugT("Received certificate with value null!");
			}
			return null;
		}

		byte[] certBytes = null;
		try {
			// The Base64 text is turned into bytes before decoding; UTF-8 is a standard charset,
			// so the fallback is not expected to run.
			certBytes = cert.getBytes(UTF_8);
		} catch (UnsupportedEncodingException uee) {
			if (LOC.beDebug()) {
				LOC.traceThrowableT(100, "Could not find UTF-8 encoding. Falling back to default encoding.", uee);
			}
			certBytes = cert.getBytes();
		}

		try {
			InputStream in = new ByteArrayInputStream(Base64.decode(certBytes));
			return (X509Certificate) certificateFactory.generateCertificate(in);
		} catch (Exception e) {
			if (LOC.beWarning()) {
				LOC.traceThrowableT(400, "Error while generating X509 certificate.", e);
			}
		}
		return null;
	}

	public ConnectionInfo(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isError() {
		// Any non-zero code counts as an error, including codes that getError does not know.
		return (errorCode != 0);
	}

	public String getError() {
		// Known codes map to fixed texts, and unknown ones get the number appended. For example,
		// -5 gives "not known error code received : -5".
		switch (errorCode) {
		case -88:
			return "wrong connection info reply message received";
		case -8:
			return "no connection info available";
		case -6:
			return "no more memory";
		case -1:
			return "internal error";
		case 0:
			return "";
		default:
			return "not known error code received : " + errorCode;
		}
	}

	public String getLocalAddress() {
		return local_addr;
	}

	public int getLocalPort() {
		return local_port;
	}

	public String getRemoteAddress() {
		return remote_addr;
	}

	public int getRemotePort() {
		return remote_port;
	}

	public String getRemoteHandshakeString() {
		return remote_handshake;
	}

	public X509Certificate[] getCertificates() {
		return certificates;
	}

	public String getCipherSuite() {
		return cipherSuite;
	}

	public int getKeySize() {
		return keySize;
	}
	
	public boolean isSecuredProtocol() {
		return secured_protocol;
	}

}
