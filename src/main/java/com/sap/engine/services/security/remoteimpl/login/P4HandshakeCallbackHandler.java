/*
 * Answers JAAS login callbacks for a P4 handshake using a certificate chain and private key given
 * at construction. handle walks the callbacks in order. Certificate-chain callbacks receive the
 * stored chain, and version callbacks receive 14. A handshake callback holding a mode-1 byte word
 * has it decrypted with the private key and written back as mode 2. The cipher transformation
 * comes from getTransformation, based on the key's algorithm name and the handshake version, and
 * any other callback type ends processing with UnsupportedCallbackException.
 */
package com.sap.engine.services.security.remoteimpl.login;

import com.sap.engine.interfaces.security.auth.P4HandshakeCallback;
import com.sap.engine.interfaces.security.auth.P4HandshakeVersionCallback;
import com.sap.engine.interfaces.security.auth.X509CertificateChainCallback;
import com.sap.engine.services.security.Util;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

public class P4HandshakeCallbackHandler implements CallbackHandler {
	
	private static final String SUBLOC = "P4HandshakeCallbackHandler";
	
	static final int    BYTES_TIME         = 8;

    /**
     * This value is both reported to version callbacks and used by decrypt to pick the
     * transformation, so changing it changes both.
     */
    static final int HANDSHAKE_VERSION = 14;
	static final String PROVIDER  = "IAIK";
	static final String ALGO_DSA = "DSA";
	static final String ALGO_RSA = "RSA";
	static final String MODE_ECB = "ECB";
	static final String MODE_GCM = "GCM";
	static final String PADDING_OAEP = "OAEPWithSHA-256AndMGF1Padding";
	static final String PADDING_PKCS1 = "PKCS1Padding";
    static final String TF_DSA_ECB_PKCS1 = ALGO_DSA + "/" + MODE_ECB + "/" + PADDING_PKCS1;
	static final String TF_RSA_ECB_PKCS1 = ALGO_RSA + "/" + MODE_ECB + "/" + PADDING_PKCS1;
	static final String TF_DSA_GCM_OAEP = ALGO_DSA + "/" + MODE_GCM + "/" + PADDING_OAEP;
	static final String TF_RSA_GCM_OAEP = ALGO_RSA + "/" + MODE_GCM + "/" + PADDING_OAEP;

	private X509Certificate[] certChain = null;
	private PrivateKey privateKey = null;

	/**
	 * Both arguments are stored as given; a null privateKey only fails later, at getAlgorithm,
	 * once a mode-1 byte word must be decrypted.
	 */
	public P4HandshakeCallbackHandler(X509Certificate[] certChain, PrivateKey privateKey) {
		this.certChain = certChain;
		this.privateKey = privateKey;
	}

	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
            final Callback callback = callbacks[i];
			if (callback instanceof P4HandshakeCallback) {
				P4HandshakeCallback p4HCallback = (P4HandshakeCallback) callback;

				// only byte words in mode 1 are decrypted and handed back in mode 2
				if (p4HCallback.getByteWord() != null) {
					if (p4HCallback.getByteWordMode() == 1) {
						byte[] encrypted = p4HCallback.getByteWord();
						byte[] decrypted = decrypt(encrypted);
						// decrypt returns null on failure, and that null is still set with mode 2.
						p4HCallback.setByteWord(decrypted, 2);
					}
				}
			} else if (callback instanceof X509CertificateChainCallback) {
				X509CertificateChainCallback chainCallback = (X509CertificateChainCallback) callback;
				chainCallback.setCertificateChain(certChain);
			} else if (callback instanceof P4HandshakeVersionCallback) {
				((P4HandshakeVersionCallback) callback).setVersion(HANDSHAKE_VERSION);
			} else {
			    // Callbacks earlier in the array have already been handled when this is thrown.
			    throw new UnsupportedCallbackException(callback, "Callback " + callback + " is not supported.");
			}
		}
	}

	// Returns null if the key algorithm is unsupported or decryption fails.
	private byte[] decrypt(byte[] encrypted) {
		byte[] result = null;
		String algorithm = privateKey.getAlgorithm();
		// decrypt always passes HANDSHAKE_VERSION, so only the version-14 branch is reached here;
		// for example, an "RSA" key gives "RSA/GCM/OAEPWithSHA-256AndMGF1Padding".
		final String transformation = getTransformation(algorithm, HANDSHAKE_VERSION);
		if (transformation == null) {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Util.AUTHN_LOCATION.debugT(SUBLOC, "Not supported algorithm for decrypt: " + algorithm);
			}
			return null;
		}
		try {
			final Cipher cipher = Cipher.getInstance(transformation, PROVIDER);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			result = cipher.doFinal(encrypted);
		} catch (Exception e) {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Util.AUTHN_LOCATION.traceThrowableT(100, "Transformation " + transformation + " could not decrypt P4 handshake data."
					, e);
			}
		}

		return result;
	}

    /**
     * The algorithm is matched case-insensitively, so "rsa" and "RSA" give the same result.
     * Version 12 selects ECB with PKCS1 padding and version 14 selects GCM with OAEP. Any other
     * version, a null algorithm or an unknown name returns null.
     */
    static String getTransformation(String algorithm, int handshakeVersion) {
        if (handshakeVersion == 12) {

            if (ALGO_DSA.equalsIgnoreCase(algorithm)) {
                return TF_DSA_ECB_PKCS1;
            } else if (ALGO_RSA.equalsIgnoreCase(algorithm)) {
                return TF_RSA_ECB_PKCS1;
            }

        }
        if (handshakeVersion == HANDSHAKE_VERSION) {

            if (ALGO_DSA.equalsIgnoreCase(algorithm)) {
                return TF_DSA_GCM_OAEP;
            } else if (ALGO_RSA.equalsIgnoreCase(algorithm)) {
                return TF_RSA_GCM_OAEP;
            }

        }
        return null;
    }
}
