// Stand-in for the SAP engine kernel (enqueue locking): hands out lockings over one in-JVM lock table.
package com.sap.engine.frame.core.locking;

import java.util.HashMap;
import java.util.Map;

public class LockingContext {
    /** Held locks: "area/name" to the owning locking and its count. */
    final Map<String, Object[]> locks = new HashMap<>();

    public ServerInternalLocking createServerInternalLocking(String area, String description)
            throws TechnicalLockException, IllegalArgumentException {
        if (area == null || area.isEmpty()) {
            throw new IllegalArgumentException("lock area must be given");
        }
        return new ServerInternalLocking(this);
    }
}
