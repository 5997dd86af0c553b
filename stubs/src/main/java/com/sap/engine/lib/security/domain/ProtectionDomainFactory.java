// Stand-in for the SAP engine security library: the components (applications, "service:x", "library:x",
// "interface:x") whose code is on the current call stack. The engine assigns classes to components by package or
// class name prefix (the longest registered prefix wins).
package com.sap.engine.lib.security.domain;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ProtectionDomainFactory {
    private static final Map<String, String> COMPONENTS = new ConcurrentHashMap<>();

    private ProtectionDomainFactory() {
    }

    public static void registerComponent(String classNamePrefix, String component) {
        COMPONENTS.put(classNamePrefix, component);
    }

    public static void unregisterComponent(String classNamePrefix) {
        COMPONENTS.remove(classNamePrefix);
    }

    public static String[] getEffectiveComponentsOfCurrentCall() {
        Set<String> components = new LinkedHashSet<>();
        StackWalker.getInstance().forEach(frame -> {
            String component = componentOf(frame.getClassName());
            if (component != null) {
                components.add(component);
            }
        });
        return components.toArray(new String[0]);
    }

    private static String componentOf(String className) {
        String best = null;
        for (String prefix : COMPONENTS.keySet()) {
            if (className.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : COMPONENTS.get(best);
    }
}
