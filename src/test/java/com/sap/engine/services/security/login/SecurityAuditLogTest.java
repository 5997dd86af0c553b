package com.sap.engine.services.security.login;

import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.security.api.logon.AuthSchemePrincipal;
import com.sap.security.core.util.SecurityAudit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;

import static org.assertj.core.api.Assertions.assertThat;

class SecurityAuditLogTest {

    /** Answers the HTTP getter callbacks of an HTTP logon: client address, host name and user parameter. */
    private static final CallbackHandler HTTP = callbacks -> {
        for (Callback callback : callbacks) {
            HttpGetterCallback getter = (HttpGetterCallback) callback;
            getter.setValue(getter.getType() == 5 ? "127.0.0.1" : getter.getType() == 25 ? "client.local" : new String[] {"frank"});
        }
    };

    @AfterEach
    void defaults() {
        System.clearProperty("ume.logon.security_policy.log_client_hostname");
        System.clearProperty("ume.logon.security_policy.log_client_hostaddress");
        System.clearProperty("sap.security.audit.events");
    }

    private static List<SecurityAudit.Record> written(Runnable logging) {
        int before = SecurityAudit.getRecords().size();
        logging.run();
        List<SecurityAudit.Record> records = SecurityAudit.getRecords();
        return records.subList(before, records.size());
    }

    @Test
    void loginsAndLogoutsAreWrittenWithTheClientsAddressAsConfigured() {
        System.setProperty("ume.logon.security_policy.log_client_hostname", "true");
        Subject subject = new Subject();
        subject.getPrincipals().add(new AuthSchemePrincipal("ticket"));
        List<SecurityAudit.Record> records = written(() -> {
            SecurityAuditLog.logSuccessfulLogin("uid:frank", HTTP);
            SecurityAuditLog.logFailedLogin(subject, HTTP, null, "ticket expired");
            SecurityAuditLog.logFailedLogin(null, null, "gina", "account locked");
            SecurityAuditLog.logSucessfulLogout("frank");
            SecurityAuditLog.logFailedLogout("gina");
        });
        assertThat(records).extracting(r -> r.event).containsExactly("LOGIN.OK", "LOGIN.ERROR", "LOGIN.ERROR", "LOGOFF.OK", "LOGOFF.ERROR");
        assertThat(records.get(0).user).isEqualTo("uid:frank");
        assertThat(records.get(0).details).isEqualTo(Map.of("IP Address", "127.0.0.1", "Host", "client.local"));
        assertThat(records.get(1).details).isEqualTo(Map.of("IP Address", "127.0.0.1", "Host", "client.local",
                "Login Method", "ticket", "UserID", "frank", "Reason", "ticket expired"));
        assertThat(records.get(2).details).isEqualTo(Map.of("Login Method", "null", "UserID", "gina", "Reason", "account locked"));
        assertThat(records.get(4).user).isEqualTo("gina");

        System.setProperty("ume.logon.security_policy.log_client_hostname", "false");
        System.setProperty("ume.logon.security_policy.log_client_hostaddress", "false");
        assertThat(written(() -> SecurityAuditLog.logSuccessfulLogin("uid:frank", HTTP)).get(0).details).isEmpty();
        System.setProperty("sap.security.audit.events", "LOGOFF.OK");
        assertThat(written(() -> SecurityAuditLog.logSuccessfulLogin("uid:frank", HTTP))).isEmpty();
    }
}
