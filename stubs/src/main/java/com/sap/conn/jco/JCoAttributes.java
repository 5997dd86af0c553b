// Stand-in for SAP JCo (com.sap.conn.jco): the attributes of a destination's connection.
package com.sap.conn.jco;

public class JCoAttributes {
    private final String user;
    private final String systemID;

    JCoAttributes(String user, String systemID) {
        this.user = user;
        this.systemID = systemID;
    }

    public String getUser() {
        return user;
    }

    public String getSystemID() {
        return systemID;
    }
}
