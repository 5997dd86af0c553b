package com.sap.security.core.codesecurity.policy;

import java.security.AccessController;
import java.security.PrivilegedAction;

/** Access of the code-security policy to the system it runs in. */
public final class PersistenceAdapter {
    private PersistenceAdapter() {
    }

    /** The system property, read with this class's privileges; null when it is not set. */
    public static String getPropertyPrivileged(final String name) {
        return AccessController.doPrivileged((PrivilegedAction<String>) () -> System.getProperty(name));
    }
}
