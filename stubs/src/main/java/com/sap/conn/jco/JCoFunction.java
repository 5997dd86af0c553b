// Stand-in for SAP JCo (com.sap.conn.jco): a remote function; RFC_PING takes no parameters and succeeds when the
// destination's application server can be reached.
package com.sap.conn.jco;

public class JCoFunction {
    JCoFunction() {
    }

    public void execute(JCoDestination destination) throws JCoException {
        destination.connect();
    }
}
