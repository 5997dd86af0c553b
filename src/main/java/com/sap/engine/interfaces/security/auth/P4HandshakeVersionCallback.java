package com.sap.engine.interfaces.security.auth;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

/**
 * Callback that carries the P4 handshake protocol version; it starts at HANDSHAKE_VERSION_1 until
 * a handler sets another value.
 */
public class P4HandshakeVersionCallback implements Callback, Serializable {
  
	private static final long serialVersionUID = 4370043848117005760L;

	public static final int HANDSHAKE_VERSION_1 = 12;
	
	public static final int HANDSHAKE_VERSION_2 = 14;
  
	private int version = HANDSHAKE_VERSION_1;
	
  /**
   * Version of the P4 handshaking protocol
   */
  public int getVersion() { return version; }

  /**
   * Set version of the P4 handshaking protocol
   */
  public void setVersion(int version) { this.version = version; }

}
