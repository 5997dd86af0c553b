// Stand-in for SAP JCo (com.sap.conn.jco): the function repository of a destination; it knows RFC_PING.
package com.sap.conn.jco;

public class JCoRepository {
    JCoRepository() {
    }

    /** The function, or null if the repository has none of that name. */
    public JCoFunction getFunction(String name) {
        return "RFC_PING".equals(name) ? new JCoFunction() : null;
    }
}
