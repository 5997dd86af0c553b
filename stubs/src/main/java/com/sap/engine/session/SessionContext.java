// Stand-in for the SAP engine session management: a context of session domains (such as one per web application).
package com.sap.engine.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionContext {
    private final String name;
    private final Map<String, SessionDomain> domains = new ConcurrentHashMap<>();

    SessionContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The root domain of the name, made on first use. */
    public SessionDomain createSessionDomain(String domainName) {
        return domains.computeIfAbsent(domainName, SessionDomain::new);
    }

    public Iterator<SessionDomain> rootDomains() {
        return new ArrayList<>(domains.values()).iterator();
    }
}
