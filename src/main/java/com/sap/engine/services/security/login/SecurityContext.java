package com.sap.engine.services.security.login;

import com.sap.engine.frame.core.thread.ContextObject;
import com.sap.engine.frame.core.thread.ThreadContext;
import com.sap.engine.interfaces.security.SecurityContextObject;
import com.sap.engine.lib.security.Principal;
import com.sap.engine.services.security.SecurityServerFrame;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Location;

/**
 * The security object of a client's thread context ("security"): the client's login session, if any.
 */
public class SecurityContext extends SecurityContextObject {

    static final Location TRACER = Location.getLocation(SecurityContext.class);
    private static final String NAME = "security";
    private static final String DEFAULT_ANONYMOUS_USER = "Guest";
    private static final LoginAccessor LOGIN_ACCESSOR = new LoginAccessor();

    private ClientLoginSession session;

    SecurityContext() {
        super(null);
    }

    static LoginAccessor getLoginAccessor() {
        return LOGIN_ACCESSOR;
    }

    /** The principal of the anonymous user: UME's guest user, "Guest" when none is configured. */
    static Principal getAnonymousPrincipal() {
        try {
            return new Principal(UMFactory.getAnonymousUserFactory().getAnonymousUser().getName());
        } catch (UMException e) {
            return new Principal(DEFAULT_ANONYMOUS_USER);
        }
    }

    /**
     * The security object of the calling thread's context, put there if missing and create is set; null on a
     * system thread.
     */
    static SecurityContext current(boolean create) {
        ThreadContext threadContext = SecurityServerFrame.threadContext == null ? null
                : SecurityServerFrame.threadContext.getThreadContext();
        if (threadContext == null) {
            return null;
        }
        ContextObject object = threadContext.getContextObject(NAME);
        if (object instanceof SecurityContext || !create) {
            return object instanceof SecurityContext ? (SecurityContext) object : null;
        }
        SecurityContext context = new SecurityContext();
        threadContext.setContextObject(NAME, context);
        return context;
    }

    @Override
    public ClientLoginSession getSession() {
        return session;
    }

    void setSession(ClientLoginSession session) {
        this.session = session;
    }

    public boolean isClientAnonymous() {
        return session == null || getAnonymousPrincipal().getName().equals(session.getPrincipal().getName());
    }

    /** Drops the client's login session. */
    public void emptySessionContextObjects() {
        session = null;
    }
}
