package com.sap.security.core.server.jaas;

import com.sap.security.core.InternalUMFactory;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.Subject;

/**
 * Revocation of SAP logon tickets. Whether tickets are revoked on logout is the UME property
 * ume.logon.logon_ticket_revocation ("off" by default, "on"); revoked tickets are kept per issuing system.
 */
public final class SAPLogonTicketHelper {

    static final String REVOCATION_PROPERTY = "ume.logon.logon_ticket_revocation";
    private static final String REVOCATION_OFF = "off";
    private static final Map<String, Set<SAPLogonTicketCredential>> REVOKED = new ConcurrentHashMap<>();

    private SAPLogonTicketHelper() {
    }

    public static String getLogonTicketRevocationOption() {
        return InternalUMFactory.getConfiguration().getStringDynamic(REVOCATION_PROPERTY, REVOCATION_OFF);
    }

    public static boolean isLogonTicketRevocationOn(String revocationOption) {
        return revocationOption != null && !REVOCATION_OFF.equalsIgnoreCase(revocationOption.trim());
    }

    /** Revokes the logon tickets among the subject's private credentials for the system, unless revocation is off. */
    public static void revokeLogonTicket(Subject subject, String revocationOption, String systemId) {
        if (!isLogonTicketRevocationOn(revocationOption)) {
            return;
        }
        Set<SAPLogonTicketCredential> tickets = subject.getPrivateCredentials(SAPLogonTicketCredential.class);
        REVOKED.computeIfAbsent(systemId, id -> ConcurrentHashMap.newKeySet()).addAll(tickets);
        ExceptionLogger.LOCATION.infoT("Revoked " + tickets.size() + " logon ticket(s) of system " + systemId);
    }

    /** Whether the ticket is revoked for the system. */
    public static boolean isLogonTicketRevoked(SAPLogonTicketCredential ticket, String systemId) {
        return REVOKED.getOrDefault(systemId, Set.of()).contains(ticket);
    }
}
