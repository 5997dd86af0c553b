// Stand-in for the SAP deploy service: what a container gets to deploy an application's part: the application
// and the container's configuration in it (apps/vendor/name/container), open for writing.
package com.sap.engine.services.deploy.container;

import com.sap.engine.frame.core.configuration.Configuration;

public class ContainerDeploymentInfo {
    private final String applicationName;
    private final Configuration configuration;

    public ContainerDeploymentInfo(String applicationName, Configuration configuration) {
        this.applicationName = applicationName;
        this.configuration = configuration;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
