// Stand-in for the SAP engine session management: a client session with attributes; each access by a request
// marks the time and persists the session (see RuntimeSessionModel).
package com.sap.engine.session;

import com.sap.engine.session.runtime.RuntimeSessionModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Session {
    private final String id;
    private final SessionDomain domain;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private volatile long lastAccessedTime;

    Session(String id, SessionDomain domain) {
        this.id = id;
        this.domain = domain;
    }

    public String getId() {
        return id;
    }

    public SessionDomain domain() {
        return domain;
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public long getLastAccessedTime() {
        return lastAccessedTime;
    }

    /** A request used the session. */
    public void access() {
        lastAccessedTime = System.currentTimeMillis();
        RuntimeSessionModel.persist(this);
    }
}
