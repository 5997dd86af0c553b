package com.sap.engine.services.security.login;

import com.sap.engine.services.ServiceHost;
import com.sap.engine.services.security.P4LoginClient;
import com.sap.engine.services.security.SecurityServerFrame;
import com.sap.engine.session.usr.LogoutType;
import com.sap.security.api.UMFactory;
import com.sap.security.core.server.jaas.SAPLogonTicketCredential;
import com.sap.security.core.server.jaas.SAPLogonTicketHelper;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.rmi.RemoteException;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class LogoutUserListenerTest {

    private static final String REVOCATION = "ume.logon.logon_ticket_revocation";
    private static ServiceHost host;

    @BeforeAll
    static void start() throws Exception {
        host = new ServiceHost().start("security", new SecurityServerFrame());
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @AfterEach
    void revocationOff() {
        System.clearProperty(REVOCATION);
    }

    private static P4LoginClient loggedOn(String user) throws Exception {
        P4LoginClient client = new P4LoginClient(host.engine, P4LoginClient.plain());
        client.login(P4LoginClient.password(user, "secret"));
        return client;
    }

    private static SAPLogonTicketCredential ticket(P4LoginClient client) {
        SecurityContext security = (SecurityContext) client.connection.getThreadContext().getContextObject("security");
        return security.getSession().getSubject().getPrivateCredentials(SAPLogonTicketCredential.class).iterator().next();
    }

    private static boolean revoked(SAPLogonTicketCredential ticket) {
        return SAPLogonTicketHelper.isLogonTicketRevoked(ticket, "SID");
    }

    private static void remove(String user) throws Exception {
        UMFactory.getUserFactory().deleteUser(UMFactory.getUserFactory().getUserByLogonID(user).getUniqueID());
    }

    @Test
    void aRemovedUsersClientContextsEndAndTheirLogonTicketsAreRevoked() throws Exception {
        System.setProperty(REVOCATION, "on");
        UMFactory.getUserFactory().createUser("dave", "secret".toCharArray());
        P4LoginClient first = loggedOn("dave");
        SAPLogonTicketCredential firstTicket = ticket(first);
        P4LoginClient second = loggedOn("dave");
        first.login(P4LoginClient.password("dave", "secret")); // a known P4 client is registered once, with its first ticket

        remove("dave");
        for (P4LoginClient client : new P4LoginClient[] {first, second}) {
            assertThat(client.connection.getClientContext().isActive()).isFalse();
            assertThatThrownBy(client.helper::logout).isInstanceOf(RemoteException.class);
        }
        assertThat(revoked(firstTicket)).isTrue();
        assertThat(revoked(ticket(second))).isTrue();
        assertThat(revoked(ticket(first))).isFalse();
    }

    @Test
    void expiredHttpSessionsAndSwitchedOffRevocationKeepTheTicket() throws Exception {
        System.setProperty(REVOCATION, "on");
        UMFactory.getUserFactory().createUser("erin", "secret".toCharArray());
        P4LoginClient expiring = loggedOn("erin");
        P4LoginClient staying = loggedOn("erin");
        expiring.connection.getClientContext().logout(LogoutType.EXPIRED_HTTP);
        assertThat(revoked(ticket(expiring))).isFalse();

        System.setProperty(REVOCATION, "off");
        remove("erin");
        assertThat(staying.connection.getClientContext().isActive()).isFalse();
        assertThat(revoked(ticket(staying))).isFalse();
    }

    @Test
    void theAnonymousUsersClientsAreNotRegistered() throws Exception {
        UMFactory.getUserFactory().createUser("Guest", "secret".toCharArray());
        P4LoginClient guest = loggedOn("Guest");
        remove("Guest");
        assertThat(guest.connection.getClientContext().isActive()).isTrue();
    }
}
