// Stand-in for the SAP P4 (RMI) service: one incoming call. The request holds the arguments, written with object
// streams (P4ObjectOutput) or data streams (DataOptOutputStream, the optimized operations); a skeleton takes both
// views of it, so the object view of a request without an object stream header (data or no arguments) gets one.
// The reply collects what the skeleton writes.
package com.sap.engine.services.rmi_p4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamConstants;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;

public class Dispatch {
    private final byte[] request;
    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
    private P4ObjectOutput objectOut;
    private DataOptOutputStream dataOut;

    public Dispatch(byte[] request) {
        this.request = request;
    }

    public P4ObjectInput getInputStream() throws IOException {
        InputStream in = new ByteArrayInputStream(request);
        if (request.length < 2 || ByteBuffer.wrap(request).getShort() != ObjectStreamConstants.STREAM_MAGIC) {
            in = new SequenceInputStream(new ByteArrayInputStream(ByteBuffer.allocate(4).putShort(ObjectStreamConstants.STREAM_MAGIC)
                    .putShort(ObjectStreamConstants.STREAM_VERSION).array()), in);
        }
        return new P4ObjectInput(in);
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
