package com.sap.security.core.server.jaas;

import java.io.Serializable;

/**
 * The SAP logon ticket issued to a user at logon, kept as a private credential of the user's subject.
 */
public class SAPLogonTicketCredential implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String ticket;

    public SAPLogonTicketCredential(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SAPLogonTicketCredential && ticket.equals(((SAPLogonTicketCredential) obj).ticket);
    }

    @Override
    public int hashCode() {
        return ticket.hashCode();
    }

    @Override
    public String toString() {
        return "SAP logon ticket " + ticket.substring(0, Math.min(8, ticket.length())) + "...";
    }
}
