package com.sap.security.core.server.destinations.api;

import java.net.HttpURLConnection;

/**
 * Destination of an HTTP (or web service) endpoint: its URL and how to authenticate there.
 */
public interface HTTPDestination extends Destination {

    String AUTHENTICATION_TYPE_NONE = "None";

    String AUTHENTICATION_TYPE_BASIC = "Basic";

    String AUTHENTICATION_TYPE_LOGON_TICKET = "Logon Ticket";

    String getUrl();

    void setUrl(String url);

    /**
     * @return one of the AUTHENTICATION_TYPE_ values
     */
    String getAuthenticationType();

    void setAuthenticationType(String authenticationType);

    void setUsernamePassword(String username, String password);

    /**
     * Opens a connection to the URL, with the authentication of the destination.
     *
     * @throws ConfigurationException if no connection can be made for the URL
     */
    HttpURLConnection getURLConnection() throws ConfigurationException;

}
