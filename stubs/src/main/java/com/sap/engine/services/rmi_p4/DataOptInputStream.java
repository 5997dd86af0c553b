// Stand-in for the SAP P4 (RMI) service: the data stream the arguments of an optimized call are read from.
package com.sap.engine.services.rmi_p4;

import java.io.DataInputStream;
import java.io.InputStream;

public class DataOptInputStream extends DataInputStream {
    public DataOptInputStream(InputStream in) {
        super(in);
    }
}
