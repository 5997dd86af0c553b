package com.sap.security.core.server.destinations.service;

import com.sap.security.core.server.destinations.api.ConfigurationException;
import com.sap.security.core.server.destinations.api.ConfigurationMessage;
import com.sap.security.core.server.destinations.api.HTTPDestination;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * HTTP destination kept as the properties URL, AUTHENTICATION, USERNAME and PASSWORD.
 */
public class HTTPDestinationImpl extends PropertiesDestinationImpl implements HTTPDestination {

    private static final Location LOCATION = Location.getLocation(HTTPDestinationImpl.class);

    public static final String URL = "URL";

    public static final String AUTHENTICATION = "AUTHENTICATION";

    public static final String USERNAME = "USERNAME";

    public static final String PASSWORD = "PASSWORD";

    public String getUrl() {
        return getProperty(URL);
    }

    public void setUrl(String url) {
        setProperty(URL, url);
    }

    public String getAuthenticationType() {
        String type = getProperty(AUTHENTICATION);
        return type == null ? AUTHENTICATION_TYPE_NONE : type;
    }

    public void setAuthenticationType(String authenticationType) {
        setProperty(AUTHENTICATION, authenticationType);
    }

    public void setUsernamePassword(String username, String password) {
        setProperty(USERNAME, username);
        setProperty(PASSWORD, password);
    }

    /**
     * Opens a connection to the URL; with basic authentication it sends the user and password.
     */
    public HttpURLConnection getURLConnection() throws ConfigurationException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            if (AUTHENTICATION_TYPE_BASIC.equals(getAuthenticationType())) {
                String credentials = getProperty(USERNAME) + ":" + getProperty(PASSWORD);
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            }
            return connection;
        } catch (IOException | ClassCastException e) {
            IDMessage msg = ConfigurationMessage.ID0104_URLCONNECTION_ERROR.create(e.getMessage());
            ConfigurationMessage.ID0104_URLCONNECTION_ERROR_log(msg, LOCATION, "getURLConnection", e);
            throw new ConfigurationException(msg, e);
        }
    }
}
