// Stand-in for SAP UME's role store: roles in memory (a role named by a service exists from its first use), each
// with the unique IDs of its users.
package com.sap.security.api;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class RoleStore implements IRoleFactory {
    static final RoleStore INSTANCE = new RoleStore();
    private static final String UNIQUE_ID_PREFIX = "ROLE.UME_ROLE_PERSISTENCE.un:";
    private final Map<String, Set<String>> members = new ConcurrentHashMap<>();

    public IRole getRoleByUniqueName(String uniqueName) {
        String uniqueId = UNIQUE_ID_PREFIX + uniqueName;
        members.computeIfAbsent(uniqueId, id -> ConcurrentHashMap.newKeySet());
        return new IRole() {
            public String getUniqueID() {
                return uniqueId;
            }

            public Iterator<String> getUserMembers(boolean recursive) {
                return Set.copyOf(members.get(uniqueId)).iterator();
            }
        };
    }

    public void addUserToRole(String userUniqueId, String roleUniqueId) throws UMException {
        Set<String> users = members.get(roleUniqueId);
        if (users == null) {
            throw new UMException("No role " + roleUniqueId);
        }
        users.add(userUniqueId);
    }

    boolean isMember(String roleUniqueId, String userUniqueId) {
        return members.getOrDefault(roleUniqueId, Set.of()).contains(userUniqueId);
    }
}
