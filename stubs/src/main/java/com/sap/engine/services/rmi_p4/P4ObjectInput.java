// Stand-in for the SAP P4 (RMI) service: the object stream a call's arguments are read from.
package com.sap.engine.services.rmi_p4;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class P4ObjectInput extends ObjectInputStream {
    public P4ObjectInput(InputStream in) throws IOException {
        super(in);
    }
}
