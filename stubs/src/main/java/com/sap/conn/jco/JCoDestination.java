// Stand-in for SAP JCo (com.sap.conn.jco): an RFC destination from jco.client.* properties. Calls connect to the
// application server jco.client.ashost at the gateway port: jco.client.gwserv (a port number or sapgwNN), else
// 33NN for jco.client.sysnr NN.
package com.sap.conn.jco;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

public class JCoDestination {
    private static final int CONNECT_TIMEOUT = 5000;

    private final String name;
    private final Properties properties;

    JCoDestination(String name, Properties properties) {
        this.name = name;
        this.properties = properties;
    }

    public JCoRepository getRepository() {
        return new JCoRepository();
    }

    /** The attributes of the connection: the configured user and system (jco.client.r3name). */
    public JCoAttributes getAttributes() {
        return new JCoAttributes(properties.getProperty("jco.client.user", ""), properties.getProperty("jco.client.r3name", ""));
    }

    /** Opens and closes a connection to the application server. */
    void connect() throws JCoException {
        String host = properties.getProperty("jco.client.ashost");
        if (host == null) {
            throw new JCoException("Destination " + name + " names no application server (jco.client.ashost)", null);
        }
        int port;
        try {
            String service = properties.getProperty("jco.client.gwserv");
            port = service == null ? 3300 + Integer.parseInt(properties.getProperty("jco.client.sysnr", "00"))
                    : service.startsWith("sapgw") ? 3300 + Integer.parseInt(service.substring(5)) : Integer.parseInt(service);
        } catch (NumberFormatException e) {
            throw new JCoException("Destination " + name + " has no valid system number or gateway service", e);
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        } catch (IOException e) {
            throw new JCoException("Connect to " + host + ":" + port + " failed: " + e, e);
        }
    }
}
