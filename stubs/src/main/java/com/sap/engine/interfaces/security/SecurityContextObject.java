// Stand-in for the SAP engine security interface: the thread context object "security" holding the session.
package com.sap.engine.interfaces.security;

import com.sap.engine.frame.core.thread.ContextObject;

public class SecurityContextObject implements ContextObject {
    private final SecuritySession session;

    public SecurityContextObject(SecuritySession session) {
        this.session = session;
    }

    public SecuritySession getSession() {
        return session;
    }
}
