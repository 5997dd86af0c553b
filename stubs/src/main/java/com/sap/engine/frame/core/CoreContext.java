// Stand-in for the SAP engine kernel: the kernel managers a service uses.
package com.sap.engine.frame.core;

import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.thread.ThreadSystem;

public class CoreContext {
    private final ConfigurationHandlerFactory configurationHandlerFactory;
    private final LockingContext lockingContext = new LockingContext();
    private final ThreadSystem threadSystem = new ThreadSystem();

    public CoreContext(ConfigurationHandlerFactory configurationHandlerFactory) {
        this.configurationHandlerFactory = configurationHandlerFactory;
    }

    public ConfigurationHandlerFactory getConfigurationHandlerFactory() {
        return configurationHandlerFactory;
    }

    public LockingContext getLockingContext() {
        return lockingContext;
    }

    public ThreadSystem getThreadSystem() {
        return threadSystem;
    }
}
