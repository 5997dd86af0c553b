// Stand-in for the SAP engine kernel (thread system): the context of an application thread, holding context
// objects by name and by id. System threads have none or a system one.
package com.sap.engine.frame.core.thread;

import java.util.ArrayList;
import java.util.List;

public class ThreadContext {
    private static final List<String> NAMES = new ArrayList<>();
    private final boolean system;
    private final List<ContextObject> objects = new ArrayList<>();

    public ThreadContext(boolean system) {
        this.system = system;
    }

    public boolean isSystem() {
        return system;
    }

    public static int getContextObjectId(String name) {
        synchronized (NAMES) {
            int id = NAMES.indexOf(name);
            if (id < 0) {
                NAMES.add(name);
                id = NAMES.size() - 1;
            }
            return id;
        }
    }

    public void setContextObject(String name, ContextObject object) {
        int id = getContextObjectId(name);
        while (objects.size() <= id) {
            objects.add(null);
        }
        objects.set(id, object);
    }

    public ContextObject getContextObject(int id) {
        return id < objects.size() ? objects.get(id) : null;
    }

    public ContextObject getContextObject(String name) {
        return getContextObject(getContextObjectId(name));
    }
}
