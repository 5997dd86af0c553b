package com.sap.security.core.server.jaas.spnego.cfg;

/** A Kerberos key of a realm: encryption type (number and name) and the key value as stored. */
public class SPNEGOKey {
    private final int code;
    private final String type;
    private final String value;

    public SPNEGOKey(int code, String type, String value) {
        this.code = code;
        this.type = type;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
