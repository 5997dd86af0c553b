// Stand-in for the SAP deploy service: what a container (a service deploying one kind of application parts)
// offers the deploy service.
package com.sap.engine.services.deploy.container;

import com.sap.engine.frame.core.configuration.Configuration;

import java.io.File;
import java.util.Properties;

public interface ContainerInterface {
    ContainerInfo getContainerInfo();

    /** The name of the application a stand-alone archive deploys. */
    String getApplicationName(File standaloneFile) throws DeploymentException;

    ApplicationDeployInfo deploy(File[] archives, ContainerDeploymentInfo info, Properties properties)
            throws DeploymentException;

    /** The application starts; appConfig is its configuration (apps/vendor/name). */
    void prepareStart(String applicationName, Configuration appConfig) throws DeploymentException, WarningException;

    void commitStop(String applicationName) throws WarningException;

    void remove(String applicationName) throws DeploymentException, WarningException;

    ApplicationDeployInfo commitRuntimeChanges(String applicationName) throws WarningException;

    void rollbackRuntimeChanges(String applicationName) throws WarningException;
}
