package com.sap.engine.services.security.login;

import com.sap.engine.lib.security.Principal;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;

import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * A login of the security service. Each login and logout is written to the security audit log; after a login the
 * client's login session is kept in its thread context and its client context registered for logout bookkeeping.
 */
class SecurityLoginContext extends LoginContext {

    private final Subject subject;
    private final CallbackHandler handler;

    SecurityLoginContext(Subject subject, CallbackHandler handler, Configuration configuration) throws LoginException {
        super(AuthenticationContextImpl.POLICY, subject, handler, configuration);
        this.subject = subject;
        this.handler = handler;
    }

    @Override
    public void login() throws LoginException {
        try {
            super.login();
        } catch (LoginException e) {
            SecurityAuditLog.logFailedLogin(subject, handler, null, e.getMessage());
            throw e;
        }
        Principal principal = user();
        SecurityContext context = SecurityContext.current(true);
        if (context != null) {
            context.setSession(new ClientLoginSession(principal, subject));
        }
        String uniqueId;
        try {
            uniqueId = UMFactory.getUserFactory().getUserByLogonID(principal.getName()).getUniqueID();
        } catch (UMException e) {
            uniqueId = principal.getName();
        }
        SecurityAuditLog.logSuccessfulLogin(uniqueId, handler);
        LogoutUserListener.registerClientContext();
    }

    @Override
    public void logout() throws LoginException {
        Principal principal = user();
        String userName = principal == null ? null : principal.getName();
        try {
            super.logout();
        } catch (LoginException e) {
            SecurityAuditLog.logFailedLogout(userName);
            throw e;
        }
        SecurityContext context = SecurityContext.current(false);
        if (context != null && context.getSession() != null && context.getSession().getSubject() == subject) {
            context.emptySessionContextObjects();
        }
        SecurityAuditLog.logSucessfulLogout(userName);
    }

    /** The user the login modules put into the subject, or null. */
    private Principal user() {
        Set<Principal> users = subject.getPrincipals(Principal.class);
        return users.isEmpty() ? null : users.iterator().next();
    }
}
