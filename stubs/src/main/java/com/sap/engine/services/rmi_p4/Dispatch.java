// Stand-in for the SAP P4 (RMI) service: one incoming call. The request holds the arguments, written with object
// streams (P4ObjectOutput) or data streams (DataOptOutputStream, the optimized operations); the reply collects
// what the skeleton writes.
package com.sap.engine.services.rmi_p4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Dispatch {
    private final byte[] request;
    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
    private P4ObjectOutput objectOut;
    private DataOptOutputStream dataOut;

    public Dispatch(byte[] request) {
        this.request = request;
    }

    public P4ObjectInput getInputStream() throws IOException {
        return new P4ObjectInput(new ByteArrayInputStream(request));
    }

    public DataOptInputStream getDataInputStream() {
        return new DataOptInputStream(new ByteArrayInputStream(request));
    }

    public P4ObjectOutput getOutputStream() throws IOException {
        if (objectOut == null) {
            objectOut = new P4ObjectOutput(reply);
        }
        return objectOut;
    }

    public DataOptOutputStream getDataOutputStream() {
        if (dataOut == null) {
            dataOut = new DataOptOutputStream(reply);
        }
        return dataOut;
    }

    public byte[] getReply() throws IOException {
        if (objectOut != null) {
            objectOut.flush();
        }
        return reply.toByteArray();
    }
}
