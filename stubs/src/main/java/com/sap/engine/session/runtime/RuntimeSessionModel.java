// Stand-in for the SAP engine session management: session persistence. Sessions are serialized after each
// access; the names of the domains whose sessions could not be serialized are kept in failedPersistance.
package com.sap.engine.session.runtime;

import com.sap.engine.session.Session;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RuntimeSessionModel {
    public static final Set<String> failedPersistance = ConcurrentHashMap.newKeySet();

    private RuntimeSessionModel() {
    }

    public static void persist(Session session) {
        try (ObjectOutputStream out = new ObjectOutputStream(OutputStream.nullOutputStream())) {
            out.writeObject(new HashMap<>(session.getAttributes()));
        } catch (IOException e) {
            failedPersistance.add(session.domain().getName());
        }
    }
}
