// Stand-in for the SAP P4 (RMI) service: the data stream the result of an optimized call is written to.
package com.sap.engine.services.rmi_p4;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class DataOptOutputStream extends DataOutputStream {
    public DataOptOutputStream(OutputStream out) {
        super(out);
    }
}
