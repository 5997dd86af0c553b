// Stand-in for the SAP P4 (RMI) service: the object stream a call's result is written to.
package com.sap.engine.services.rmi_p4;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class P4ObjectOutput extends ObjectOutputStream {
    public P4ObjectOutput(OutputStream out) throws IOException {
        super(out);
    }
}
