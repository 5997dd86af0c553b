package com.sap.engine.services.security.login;

import com.sap.engine.session.exec.ClientContextImpl;
import com.sap.engine.session.exec.SessionExecContext;
import com.sap.engine.session.usr.LogoutType;

/**
 * Access to the login of the client the calling thread serves, and to the clients' contexts.
 */
class LoginAccessor {

    /** The id of the client the calling thread serves, or null. */
    String getClientId() {
        ClientContextImpl client = SessionExecContext.getExecutionContext().getClientContext();
        return client == null ? null : client.getClientId();
    }

    /** The login session of the client the calling thread serves, or null. */
    ClientLoginSession getClientLoginSession() {
        SecurityContext context = SecurityContext.current(false);
        return context == null ? null : context.getSession();
    }

    /** Ends the context of the client (its user context logs out). */
    void terminate(String clientId) {
        ClientContextImpl client = ClientContextImpl.getByClientId(clientId);
        if (client != null) {
            client.logout(LogoutType.ADMIN);
        }
    }
}
