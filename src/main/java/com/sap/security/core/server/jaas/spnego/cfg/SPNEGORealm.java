package com.sap.security.core.server.jaas.spnego.cfg;

import java.util.ArrayList;
import java.util.List;

/** The SPNEGO configuration of one Kerberos realm. */
public class SPNEGORealm {
    private String name;
    private String description;
    private String principal;
    private boolean enabled;
    private SPNEGOUserMapping userMapping = new SPNEGOUserMapping();
    private final List<SPNEGOKey> keys = new ArrayList<>();
    private final List<String> defaultRoles = new ArrayList<>();
    private final List<String> defaultGroups = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The service principal name of the engine in this realm. */
    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public SPNEGOUserMapping getUserMapping() {
        return userMapping;
    }

    public void setUserMapping(SPNEGOUserMapping userMapping) {
        this.userMapping = userMapping;
    }

    public List<SPNEGOKey> getKeys() {
        return keys;
    }

    public void addKey(SPNEGOKey key) {
        keys.add(key);
    }

    /** Roles every user of the realm gets (modifiable). */
    public List<String> getDefaultRoles() {
        return defaultRoles;
    }

    /** Groups every user of the realm is in (modifiable). */
    public List<String> getDefaultGroups() {
        return defaultGroups;
    }
}
