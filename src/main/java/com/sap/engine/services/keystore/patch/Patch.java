package com.sap.engine.services.keystore.patch;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.configuration.NameNotFoundException;

/**
 * Brings the keystore's configuration to the current storage version; a missing storage is created empty.
 */
public class Patch {

    public static final String VERSION_PROPERTY = "Version";
    public static final int CURRENT_VERSION = 1;
    private static final String ROOT = "keystore";

    private final boolean initialized;

    public Patch(ConfigurationHandlerFactory factory) throws ConfigurationException {
        ConfigurationHandler handler = factory.getConfigurationHandler();
        try {
            Configuration root;
            boolean existed = true;
            try {
                root = handler.openConfiguration(ROOT, ConfigurationHandler.WRITE_ACCESS);
            } catch (NameNotFoundException e) {
                root = handler.createRootConfiguration(ROOT);
                existed = false;
            }
            root.modifyConfigEntry(VERSION_PROPERTY, CURRENT_VERSION, true);
            handler.commit();
            initialized = existed;
        } finally {
            handler.closeAllConfigurations();
        }
    }

    /** Whether the keystore storage existed before this start. */
    public boolean isInitialized() {
        return initialized;
    }
}
