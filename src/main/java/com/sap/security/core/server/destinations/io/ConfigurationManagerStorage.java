package com.sap.security.core.server.destinations.io;

import com.sap.engine.frame.ApplicationServiceContext;

import java.util.Properties;

/**
 * {@link ConfigurationManagerStorageCore} with a configuration handler of the service's engine.
 */
public class ConfigurationManagerStorage extends ConfigurationManagerStorageCore implements StorageInterface {

    public void init(ApplicationServiceContext ctx, Properties props) {
        init(ctx.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler(), props);
    }
}
