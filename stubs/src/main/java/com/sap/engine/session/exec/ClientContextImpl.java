// Stand-in for the SAP engine session management (CSM): the context of one client (a P4 connection or an HTTP
// client) with its user context, found by client id until it logs out.
package com.sap.engine.session.exec;

import com.sap.engine.session.usr.LogoutType;
import com.sap.engine.session.usr.UserContext;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ClientContextImpl {
    private static final Map<String, ClientContextImpl> CLIENTS = new ConcurrentHashMap<>();
    private final String clientId = UUID.randomUUID().toString();
    private final boolean http;
    private final boolean requestedByHttp;
    private final UserContext userContext = new UserContext();

    private ClientContextImpl(boolean http, boolean requestedByHttp) {
        this.http = http;
        this.requestedByHttp = requestedByHttp;
    }

    /** Opens the context of a new client: an HTTP client, or a P4 one (over HTTP tunnelling if requestedByHttp). */
    public static ClientContextImpl open(boolean http, boolean requestedByHttp) {
        ClientContextImpl client = new ClientContextImpl(http, requestedByHttp);
        CLIENTS.put(client.clientId, client);
        return client;
    }

    public static ClientContextImpl getByClientId(String clientId) {
        return CLIENTS.get(clientId);
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isHttp() {
        return http;
    }

    public boolean isRequestedByHttp() {
        return requestedByHttp;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    public boolean isActive() {
        return CLIENTS.get(clientId) == this;
    }

    /** Ends the client context; its user context logs out with the type. */
    public void logout(LogoutType type) {
        if (CLIENTS.remove(clientId, this)) {
            userContext.logout(type);
        }
    }
}
