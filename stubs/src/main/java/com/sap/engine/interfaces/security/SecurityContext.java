// Stand-in for the SAP engine interface "security_api": the security service's protected resources, each with
// the users granted an action on it ("ALL" grants every action); logins are made by the security service's own
// context (its subclass).
package com.sap.engine.interfaces.security;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SecurityContext {
    public static final String ALL = "ALL";
    private final Map<String, Map<String, Set<String>>> resources = new HashMap<>();

    /** Creates the resource if new; the owner (if any) gets every action on it. */
    public synchronized void createResource(String resource, String owner) {
        resources.computeIfAbsent(resource, r -> new HashMap<>());
        if (owner != null) {
            grant(resource, ALL, owner);
        }
    }

    /** Removes the resource and those below it ("resource/..."). */
    public synchronized void removeResource(String resource) {
        resources.keySet().removeIf(r -> r.equals(resource) || r.startsWith(resource + "/"));
    }

    public synchronized void renameResource(String resource, String newName) {
        Map<String, Set<String>> grants = resources.remove(resource);
        if (grants == null) {
            throw new IllegalArgumentException("No security resource " + resource);
        }
        resources.put(newName, grants);
    }

    public synchronized boolean existsResource(String resource) {
        return resources.containsKey(resource);
    }

    public synchronized void grant(String resource, String action, String user) {
        resources.computeIfAbsent(resource, r -> new HashMap<>())
                .computeIfAbsent(action, a -> new HashSet<>()).add(user);
    }

    /** The resources whose names start with the prefix, each with its grants (action to users); copies. */
    public synchronized Map<String, Map<String, Set<String>>> getResources(String prefix) {
        Map<String, Map<String, Set<String>>> found = new HashMap<>();
        resources.forEach((resource, grants) -> {
            if (resource.startsWith(prefix)) {
                Map<String, Set<String>> copy = new HashMap<>();
                grants.forEach((action, users) -> copy.put(action, new HashSet<>(users)));
                found.put(resource, copy);
            }
        });
        return found;
    }

    public synchronized boolean isGranted(String resource, String action, String user) {
        Map<String, Set<String>> grants = resources.get(resource);
        if (grants == null || user == null) {
            return false;
        }
        return grants.getOrDefault(action, Set.of()).contains(user) || grants.getOrDefault(ALL, Set.of()).contains(user);
    }

    /** The logins of the security service; offered by the service's implementation of this context. */
    public AuthenticationContext getAuthenticationContext() {
        throw new UnsupportedOperationException("Logins are offered by the security service's context");
    }
}
