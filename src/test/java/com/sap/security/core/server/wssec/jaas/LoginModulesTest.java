package com.sap.security.core.server.wssec.jaas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.lib.security.Principal;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.jupiter.api.Test;

class LoginModulesTest {

    private static LoginContext context(Class<?> module, Subject subject, CallbackHandler handler) throws LoginException {
        Configuration configuration = new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] {new AppConfigurationEntry(module.getName(),
                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Map.of())};
            }
        };
        return new LoginContext("ws", subject, handler, configuration);
    }

    private static CallbackHandler saml(String subjectName, boolean signed) {
        return callbacks -> {
            WSSAMLCallback callback = (WSSAMLCallback) callbacks[0];
            callback.setSubjectName(subjectName);
            callback.setSigned(signed);
        };
    }

    private static CallbackHandler resumeAs(String subjectName) {
        return callbacks -> ((ResumeAsCallback) callbacks[0]).setSubjectName(subjectName);
    }

    /** The module puts a principal with the name and method into the subject; logout removes it. */
    private static void assertLogonAndLogoff(Class<?> module, CallbackHandler handler, String name, String method)
            throws LoginException {
        Subject subject = new Subject();
        LoginContext login = context(module, subject, handler);
        login.login();
        Principal principal = (Principal) subject.getPrincipals().iterator().next();
        assertEquals(name, principal.getName());
        assertEquals(method, principal.getAuthenticationMethod());
        login.logout();
        assertTrue(subject.getPrincipals().isEmpty());
    }

    @Test
    void signedSamlAssertionLogsTheSubjectOn() throws Exception {
        assertLogonAndLogoff(WSSAMLLoginModule.class, saml("alice", true), "alice", "wssecsaml");
    }

    @Test
    void samlLogonFailsWithoutSignedSubject() throws Exception {
        for (CallbackHandler handler : new CallbackHandler[] {saml("alice", false), saml(null, true), callbacks -> {
            throw new UnsupportedCallbackException(callbacks[0]);
        }}) {
            Subject subject = new Subject();
            assertThrows(LoginException.class, () -> context(WSSAMLLoginModule.class, subject, handler).login());
            assertTrue(subject.getPrincipals().isEmpty());
        }
        LoginException broken = assertThrows(LoginException.class, () -> context(WSSAMLLoginModule.class, new Subject(),
                callbacks -> {
                    throw new IOException("connection closed");
                }).login());
        assertTrue(broken.getMessage().contains("connection closed"), broken.getMessage());
    }

    @Test
    void resumeAsLogsTheResumedSubjectOn() throws Exception {
        assertLogonAndLogoff(ResumeAsLoginModule.class, resumeAs("bob"), "bob", "resume");
        assertThrows(LoginException.class, () -> context(ResumeAsLoginModule.class, new Subject(), resumeAs(null)).login());
    }
}
