package com.sap.engine.interfaces.security.auth;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

/**
 * Carries the byte word of the P4 client-certificate handshake: the server sends it encrypted with the public key
 * of the client's certificate (mode 1), the client hands it back decrypted with its private key (mode 2).
 */
public class P4HandshakeCallback implements Callback, Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] byteWord;

	private int byteWordMode;

	public byte[] getByteWord() {
		return byteWord;
	}

	public int getByteWordMode() {
		return byteWordMode;
	}

	public void setByteWord(byte[] byteWord, int byteWordMode) {
		this.byteWord = byteWord;
		this.byteWordMode = byteWordMode;
	}
}
