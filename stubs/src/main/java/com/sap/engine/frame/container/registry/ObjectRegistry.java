// Stand-in for the SAP engine kernel (service container): the interfaces services offer each other. A service's
// own interface is found by its service name, provided interfaces by their names; both are bound in the engine
// naming (the service name, and interfaces/<name>).
package com.sap.engine.frame.container.registry;

import com.sap.engine.boot.EngineHost;

public class ObjectRegistry {
    private final EngineHost host;
    private final String serviceName;

    public ObjectRegistry(EngineHost host, String serviceName) {
        this.host = host;
        this.serviceName = serviceName;
    }

    public void registerInterface(Object serviceInterface) {
        host.register(serviceName, serviceInterface, false);
    }

    public void unregisterInterface() {
        host.unregister(serviceName, false);
    }

    public void registerInterfaceProvider(String name, Object provider) {
        host.register(name, provider, true);
    }

    public void unregisterInterfaceProvider(String name) {
        host.unregister(name, true);
    }

    public Object getProvidedInterface(String name) {
        return host.lookup(name, true);
    }

    public Object getServiceInterface(String serviceName) {
        return host.lookup(serviceName, false);
    }
}
