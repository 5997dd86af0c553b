// Stand-in for the SAP deploy service: a container that takes part in each operation in phases (perform, then
// commit or roll back), removes its part of an application within the deploy service's configuration handler and
// updates an application in place.
package com.sap.engine.services.deploy.container;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;

import java.io.File;
import java.util.Properties;

public interface ContainerInterfaceExtension extends ContainerInterface {
    void commitDeploy(String applicationName) throws WarningException;

    void rollbackDeploy(String applicationName) throws WarningException;

    ApplicationDeployInfo makeUpdate(File[] archives, ContainerDeploymentInfo info, Properties properties)
            throws DeploymentException;

    ApplicationDeployInfo commitUpdate(String applicationName) throws WarningException;

    void rollbackUpdate(String applicationName, Configuration appConfig, Properties properties) throws WarningException;

    void commitStart(String applicationName) throws WarningException;

    void rollbackStart(String applicationName) throws WarningException;

    void prepareStop(String applicationName, Configuration appConfig) throws DeploymentException, WarningException;

    void remove(String applicationName, ConfigurationHandler handler, Configuration appConfig)
            throws DeploymentException, WarningException;

    void commitRemove(String applicationName) throws WarningException;
}
