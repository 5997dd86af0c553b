// Stand-in for SAP UME's login modules (client certificate and password logon against the user store): logs a user
// on by the client's certificate chain (the logon ID is the common name of the first certificate's subject; the user
// needs an account) or, when the client gives no chain, by logon ID and password. On commit the subject gets the
// user's principal and a new logon ticket.
package com.sap.security.core.logon;

import com.sap.engine.interfaces.security.auth.X509CertificateChainCallback;
import com.sap.engine.lib.security.Principal;
import com.sap.security.api.UMFactory;
import com.sap.security.core.server.jaas.SAPLogonTicketCredential;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class UMELoginModule implements LoginModule {
    private static final SecureRandom RANDOM = new SecureRandom();
    private Subject subject;
    private CallbackHandler handler;
    private String logonId;
    private String method;
    private Principal principal;
    private SAPLogonTicketCredential ticket;

    @Override
    public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
        this.subject = subject;
        this.handler = handler;
    }

    @Override
    public boolean login() throws LoginException {
        X509CertificateChainCallback chain = new X509CertificateChainCallback();
        boolean withChain = handle(chain);
        X509Certificate[] certificates = withChain ? chain.getCertificateChain() : null;
        if (certificates != null && certificates.length > 0) {
            method = "certificate";
            logonId = commonName(certificates[0]);
            if (!UMFactory.getUserFactory().checkAccount(logonId, null)) {
                throw new FailedLoginException("No user for the certificate " + certificates[0].getSubjectX500Principal());
            }
            return true;
        }
        method = "password";
        NameCallback name = new NameCallback("User: ");
        PasswordCallback password = new PasswordCallback("Password: ", false);
        if (!handle(name, password)) {
            throw new LoginException("The client gives neither a certificate nor a user and password");
        }
        logonId = name.getName();
        boolean valid = UMFactory.getUserFactory().checkAccount(logonId, password.getPassword());
        password.clearPassword();
        if (!valid) {
            throw new FailedLoginException("Authentication of " + logonId + " failed: wrong user or password");
        }
        return true;
    }

    private boolean handle(Callback... callbacks) throws LoginException {
        try {
            handler.handle(callbacks);
            return true;
        } catch (UnsupportedCallbackException e) {
            return false;
        } catch (IOException e) {
            throw new LoginException("Callbacks failed: " + e);
        }
    }

    private static String commonName(X509Certificate certificate) throws LoginException {
        try {
            for (Rdn rdn : new LdapName(certificate.getSubjectX500Principal().getName()).getRdns()) {
                if (rdn.getType().equalsIgnoreCase("CN")) {
                    return rdn.getValue().toString();
                }
            }
        } catch (InvalidNameException e) {
            throw new LoginException(e.toString());
        }
        throw new FailedLoginException("The certificate names no user");
    }

    @Override
    public boolean commit() {
        if (logonId == null) {
            return false;
        }
        principal = new Principal(logonId);
        principal.setAuthenticationMethod(method);
        byte[] ticketBytes = new byte[32];
        RANDOM.nextBytes(ticketBytes);
        ticket = new SAPLogonTicketCredential(Base64.getEncoder().encodeToString(ticketBytes));
        subject.getPrincipals().add(principal);
        subject.getPrivateCredentials().add(ticket);
        return true;
    }

    @Override
    public boolean abort() {
        logout();
        logonId = null;
        return true;
    }

    @Override
    public boolean logout() {
        subject.getPrincipals().remove(principal);
        subject.getPrivateCredentials().remove(ticket);
        principal = null;
        ticket = null;
        return true;
    }
}
