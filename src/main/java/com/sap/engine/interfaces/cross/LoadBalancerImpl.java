package com.sap.engine.interfaces.cross;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;

/**
 * Finds the access points of a service on the message server: its HTTP(S) port lists the access points of the
 * system's server processes at /msgserver/text/logon, one "SERVICE host port" per line.
 */
class LoadBalancerImpl {

	private static final int TIMEOUT_MILLIS = 10000;

	/**
	 * @param protocol "ms" (HTTP) or "mshttps" (HTTPS)
	 * @param service  the service, upper case (such as P4)
	 */
	static HashSet<AccessPoint> staticGetAllAccessPoints(String protocol, String host, int port, String service,
			Properties properties) throws IOException {
		URL url = new URL(protocol.equals("mshttps") ? "https" : "http", host, port, "/msgserver/text/logon");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		HashSet<AccessPoint> accessPoints = new HashSet<AccessPoint>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length == 3 && fields[0].toUpperCase(Locale.ENGLISH).equals(service)) {
					try {
						accessPoints.add(new AccessPoint(fields[0], fields[1], Integer.parseInt(fields[2]), 0));
					} catch (NumberFormatException e) {
						throw new DestinationException("Message server " + host + ":" + port + " gives a wrong port: " + line);
					}
				}
			}
		} finally {
			connection.disconnect();
		}
		return accessPoints;
	}
}
