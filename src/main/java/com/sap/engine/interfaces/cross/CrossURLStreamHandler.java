package com.sap.engine.interfaces.cross;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Parses the URLs of the cross library's protocols (p4, p4s, p4http(s), SAP router and message server URLs):
 * "protocol://host:port/file#reference". They are resolved to destinations, never opened as URL connections.
 */
public class CrossURLStreamHandler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		throw new IOException(url + " is resolved by CrossObjectBroker.getDestination, not opened");
	}
}
