package com.sap.engine.interfaces.cross;

import java.util.Locale;
import java.util.Objects;

/**
 * Where a server is reached: protocol, host and port, and the id of the server (0 for whichever answers).
 */
public class AccessPoint {

	private final String protocol;
	private final String host;
	private final int port;
	private final int serverId;

	public AccessPoint(String protocol, String host, int port, int serverId) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.serverId = serverId;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getServerId() {
		return serverId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AccessPoint)) {
			return false;
		}
		AccessPoint that = (AccessPoint) obj;
		return protocol.equalsIgnoreCase(that.protocol) && host.equalsIgnoreCase(that.host) && port == that.port
				&& serverId == that.serverId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(protocol.toLowerCase(Locale.ENGLISH), host.toLowerCase(Locale.ENGLISH), port, serverId);
	}

	@Override
	public String toString() {
		return protocol + "://" + host + ":" + port + (serverId == 0 ? "" : "#" + serverId);
	}
}
