package com.sap.engine.services.security.login;

import com.sap.engine.interfaces.security.SecuritySession;

import java.security.Principal;

import javax.security.auth.Subject;

/**
 * The login session of a client: the user logged on and the authenticated subject.
 */
class ClientLoginSession extends SecuritySession {

    private final Subject subject;

    ClientLoginSession(Principal principal, Subject subject) {
        super(principal);
        this.subject = subject;
    }

    Subject getSubject() {
        return subject;
    }
}
