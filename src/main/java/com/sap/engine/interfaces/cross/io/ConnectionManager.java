package com.sap.engine.interfaces.cross.io;

/**
 * The connection manager of the cross library in this VM, for the server or the client side; made once.
 */
public final class ConnectionManager {

	private static ConnectionManager instance;

	private final boolean server;

	private ConnectionManager(boolean server) {
		this.server = server;
	}

	/**
	 * Makes the connection manager of the side.
	 * 
	 * @throws IllegalStateException if the one made before serves the other side
	 */
	public static synchronized ConnectionManager init(boolean server) {
		if (instance == null) {
			instance = new ConnectionManager(server);
		} else if (instance.server != server) {
			throw new IllegalStateException("The connection manager serves the " + (instance.server ? "server" : "client"));
		}
		return instance;
	}
}
