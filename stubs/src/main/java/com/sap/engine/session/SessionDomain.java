// Stand-in for the SAP engine session management: a domain holding client sessions by id.
package com.sap.engine.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionDomain {
    private final String name;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    SessionDomain(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The session of the id, made on first use. */
    public Session createSession(String id) {
        return sessions.computeIfAbsent(id, i -> new Session(i, this));
    }

    public Iterator<Session> sessions() {
        return new ArrayList<>(sessions.values()).iterator();
    }
}
