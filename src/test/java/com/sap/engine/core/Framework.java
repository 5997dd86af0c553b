package com.sap.engine.core;

import java.util.Map;

/** A kernel for the tests: its service manager's containers and its class loader manager. */
public class Framework {

    public static Object getManager(String name) {
        return "ServiceManager".equals(name) ? new ServiceManager() : "ClassLoaderManager".equals(name) ? new ClassLoaderManager() : null;
    }

    static class ServiceManager {
        private final MemoryContainer memoryContainer = new MemoryContainer();
    }

    static class MemoryContainer {
        private final Map<String, Object> interfaces = Map.of("shell", 1, "security_api", 2);
        private final Map<String, Object> libraries = Map.of("jms", 1);
        private final Map<String, Object> services = Map.of("deploy", 1, "naming", 2, "ts", 3);
        private final PersistentContainer persistentContainer = new PersistentContainer();
    }

    static class PersistentContainer {
        private final TemplateLevel templateLevel = new TemplateLevel();
    }

    static class TemplateLevel {
        private final String identifier = "Java EE";
    }

    public static class ClassLoaderManager {
        public ClassLoader getClassLoader(String application) {
            return application.equals("sap.com/tc~lm~itsam~ui~mainframe~wd") ? Framework.class.getClassLoader() : null;
        }
    }
}
