/*
 * Carries the identity of one logged-in client (unique id, logon id, client id) and its optional
 * logon ticket, together with a logout type that the session layer can change later through
 * setLogoutType. Equality and the hash use only the three ids, and the hash is fixed at
 * construction, so an instance stored in a set or map stays findable after its logout type
 * changes. LogoutUserListener creates these callbacks and receives them again in handle() when the
 * client logs out.
 */
package com.sap.engine.services.security.login;

import com.sap.engine.session.callback.LogoutTypeCallback;
import com.sap.engine.session.usr.LogoutType;
import com.sap.security.core.server.jaas.SAPLogonTicketCredential;

/**
 * A callback for logout type and associated entities specific for security
 * service.
 * <p>
 * Instances of this class have a hashCode value, which is immutable on calls to
 * @see equals(Object) and thus is safe do use them as keys in data structures
 * (e.g. maps, sets).
 */
class LogoutCallback implements LogoutTypeCallback {
    private static final long serialVersionUID = 1L;
    private static final String INDENT = "\t";
    private static final String LS = System.getProperty("line.separator");
    /**
     * Starts as ADMIN until setLogoutType replaces it; LogoutUserListener skips ticket revocation
     * when it is EXPIRED_HTTP.
     */
    private LogoutType logoutType = LogoutType.ADMIN;
    private String uniqueId;
    private String logonId;
    private String clientId;
    private SAPLogonTicketCredential logonTicket;
    /**
     * Cached by the constructor; this holds because the three ids have no setters and are never
     * reassigned after construction.
     */
    private int hashCode;

    LogoutCallback(final String uniqueId, final String logonId,
            final String clientId, final SAPLogonTicketCredential logonTicket) {
        super();
        this.uniqueId = uniqueId;
        this.logonId = logonId;
        this.clientId = clientId;
        this.logonTicket = logonTicket;
        // Must run after the ids are assigned, since initHashCode reads them.
        this.hashCode = this.initHashCode();
    }

    @Override
    public LogoutType getLogoutType() {
        return this.logoutType;
    }

    @Override
    public void setLogoutType(final LogoutType logoutType) {
        this.logoutType = logoutType;
    }

    String getUniqueId() {
        return this.uniqueId;
    }

    String getLogonId() {
        return this.logonId;
    }

    String getClientId() {
        return this.clientId;
    }

    SAPLogonTicketCredential getLogonTicket() {
        return this.logonTicket;
    }

    @Override
    public String handlerName() {
        // Returns the listener's constant, the same name that LogoutUserListener.handlerName
        // returns.
        return LogoutUserListener.CALLBACK_HANDLER_NAME;
    }

    private int initHashCode() {
        // Folds each id into the hash with multiplier 19 from seed 137, a null id counting as 0;
        // with all three ids null the result is 19*19*19*137 = 939683.
        int factor = 19, hash = 137;
        hash = factor * hash + (this.uniqueId == null ? 0 : this.uniqueId.hashCode());
        hash = factor * hash + (this.logonId == null ? 0 : this.logonId.hashCode());
        hash = factor * hash + (this.clientId == null ? 0 : this.clientId.hashCode());
        return hash;
    }
    
    @Override
    public int hashCode() {
        return this.hashCode;
    }
    
    @Override
    public boolean equals(final Object arg) {
        // Compares only the three ids, not the logout type or the ticket, matching what the hash
        // covers; an id that is null on this instance is not checked against the other side.
        if (!(arg instanceof LogoutCallback)) {
            return false;
        }
        final LogoutCallback that = (LogoutCallback) arg;
        if (this.uniqueId != null && !this.uniqueId.equals(that.getUniqueId())) {
            return false;
        }
        if (this.logonId != null && !this.logonId.equals(that.getLogonId())) {
            return false;
        }
        if (this.clientId != null && !this.clientId.equals(that.getClientId())) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        final StringBuilder res = new StringBuilder();
        res.append(INDENT).append("LogoutCallback {").append(LS);
        res.append(INDENT).append("logout type: ").append(this.logoutType).append(LS);
        res.append(INDENT).append("unique id: ").append(this.uniqueId).append(LS);
        res.append(INDENT).append("logon id: ").append(this.logonId).append(LS);
        res.append(INDENT).append("client id: ").append(this.clientId).append(LS);
        res.append(INDENT).append("logon ticket: ").append(this.logonTicket).append(LS);
        res.append("}").append(LS);
        return res.toString();
    }
}
