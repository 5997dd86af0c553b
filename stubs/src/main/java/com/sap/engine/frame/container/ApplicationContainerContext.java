// Stand-in for the SAP engine kernel (service container): the container as one service sees it.
package com.sap.engine.frame.container;

import com.sap.engine.frame.container.registry.ObjectRegistry;

public class ApplicationContainerContext {
    private final ObjectRegistry objectRegistry;

    public ApplicationContainerContext(ObjectRegistry objectRegistry) {
        this.objectRegistry = objectRegistry;
    }

    public ObjectRegistry getObjectRegistry() {
        return objectRegistry;
    }
}
