// Stand-in for the SAP deploy service: what a container gets for the initial start of an application.
package com.sap.engine.services.deploy.container.op.start;

import com.sap.engine.frame.core.configuration.Configuration;

import java.util.Properties;

public class ContainerStartInfo {
    private final String applicationName;
    private final Configuration configuration;
    private final Properties properties;

    public ContainerStartInfo(String applicationName, Configuration configuration, Properties properties) {
        this.applicationName = applicationName;
        this.configuration = configuration;
        this.properties = properties;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Properties getProperties() {
        return properties;
    }
}
