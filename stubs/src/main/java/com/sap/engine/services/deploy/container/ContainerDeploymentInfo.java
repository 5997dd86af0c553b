// Stand-in for the SAP deploy service: what a container gets to deploy an application's part: the application
// and the container's configuration in it (apps/vendor/name/container), open for writing, with its handler.
package com.sap.engine.services.deploy.container;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;

import java.util.Map;

public class ContainerDeploymentInfo {
    private final String applicationName;
    private final Configuration configuration;
    private final ConfigurationHandler handler;

    public ContainerDeploymentInfo(String applicationName, Configuration configuration) {
        this(applicationName, configuration, null);
    }

    public ContainerDeploymentInfo(String applicationName, Configuration configuration, ConfigurationHandler handler) {
        this.applicationName = applicationName;
        this.configuration = configuration;
        this.handler = handler;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public ConfigurationHandler getConfigurationHandler() {
        return handler;
    }

    /** Archive names as deployed to the names the container was given (the stand-in keeps them). */
    public Map<String, String> getFileMappings() {
        return Map.of();
    }
}
