package com.sap.security.core.server.jaas.spnego.cfg;

/**
 * How the Kerberos principal of a realm is mapped to a user: which part of the principal name is used (mode) and
 * where the user is looked up with it (source, and for ATTRIBUTE the attribute name). Stored as a filter text
 * "mode=...;source=...;attribute=..." (parts that are not set are left out).
 */
public class SPNEGOUserMapping {

    public enum Mode { PRINCIPAL, PRINCIPAL_AT_REALM, PRINCIPAL_AND_REALM }

    public enum Source { LOGON_ID, ATTRIBUTE, ADS }

    private Mode mode;
    private Source source;
    private String attributeName;

    public SPNEGOUserMapping() {
    }

    /** Reads a filter made by {@link #buildUserMappingFilter()}. */
    public SPNEGOUserMapping(String filter) {
        for (String part : filter.split(";")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part.trim() : part.substring(0, eq).trim();
            String value = eq < 0 ? "" : part.substring(eq + 1).trim();
            if ("mode".equals(key)) {
                mode = Mode.valueOf(value);
            } else if ("source".equals(key)) {
                source = Source.valueOf(value);
            } else if ("attribute".equals(key)) {
                attributeName = value;
            } else if (!key.isEmpty()) {
                throw new IllegalArgumentException("Unknown part \"" + part + "\" in user mapping " + filter);
            }
        }
    }

    public String buildUserMappingFilter() {
        StringBuilder filter = new StringBuilder();
        if (mode != null) {
            filter.append("mode=").append(mode);
        }
        if (source != null) {
            filter.append(filter.length() > 0 ? ";" : "").append("source=").append(source);
        }
        if (attributeName != null) {
            filter.append(filter.length() > 0 ? ";" : "").append("attribute=").append(attributeName);
        }
        return filter.toString();
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
}
