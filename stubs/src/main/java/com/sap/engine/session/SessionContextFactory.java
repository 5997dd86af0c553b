// Stand-in for the SAP engine session management: the session contexts of the engine (one per container that
// keeps client sessions, such as the web container), made on first use.
package com.sap.engine.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionContextFactory {
    private static final SessionContextFactory INSTANCE = new SessionContextFactory();
    private final Map<String, SessionContext> contexts = new ConcurrentHashMap<>();

    private SessionContextFactory() {
    }

    public static SessionContextFactory getInstance() {
        return INSTANCE;
    }

    public SessionContext getSessionContext(String name) {
        return contexts.computeIfAbsent(name, SessionContext::new);
    }

    public Iterator<SessionContext> contexts() {
        return new ArrayList<>(contexts.values()).iterator();
    }
}
