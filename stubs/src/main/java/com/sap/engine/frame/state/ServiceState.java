// Stand-in for the SAP engine kernel (service state): per-service state kept by the engine (its properties, and the
// runtime configuration that takes their changes while it runs).
package com.sap.engine.frame.state;

import com.sap.engine.boot.EngineHost;
import com.sap.engine.frame.container.event.ContainerEventListener;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.NameNotFoundException;

import java.io.File;
import java.util.Properties;
import java.util.Set;

public class ServiceState {
    private final EngineHost host;
    private final String serviceName;

    public ServiceState(EngineHost host, String serviceName) {
        this.host = host;
        this.serviceName = serviceName;
    }

    public void registerContainerEventListener(int mask, Set<String> names, ContainerEventListener listener) {
        host.addListener(mask, names, listener);
    }

    public void registerManagementInterface(ManagementInterface managementInterface) {
        host.setManagementInterface(serviceName, managementInterface);
    }

    public void registerRuntimeConfiguration(RuntimeConfiguration runtimeConfiguration) {
        host.setRuntimeConfiguration(serviceName, runtimeConfiguration);
    }

    public PersistentContainer getPersistentContainer() {
        return new PersistentContainer(new File(getWorkingDirectoryName(), "persistent"));
    }

    public String getWorkingDirectoryName() {
        return host.getServiceDirectory(serviceName).getPath();
    }

    /** The service's properties: the property sheet cfg/services/<name>/properties of the instance, if any. */
    public Properties getProperties() {
        ConfigurationHandler handler = host.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
        try {
            return handler.openConfiguration("cluster_config/system/instances/current_instance/cfg/services/"
                    + serviceName + "/properties", ConfigurationHandler.READ_ACCESS).getPropertySheetInterface().getProperties();
        } catch (ConfigurationException e) {
            return new Properties();
        } finally {
            try {
                handler.closeAllConfigurations();
            } catch (ConfigurationException ignored) {
                // nothing was opened for writing
            }
        }
    }

    /** Stores the changed properties in the service's property sheet, making it where missing. */
    public void storeProperties(Properties changed) throws ConfigurationException {
        ConfigurationHandler handler = host.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
        try {
            Configuration config;
            try {
                config = handler.openConfiguration("cluster_config", ConfigurationHandler.WRITE_ACCESS);
            } catch (NameNotFoundException e) {
                config = handler.createRootConfiguration("cluster_config");
            }
            for (String part : ("system/instances/current_instance/cfg/services/" + serviceName + "/properties").split("/")) {
                config = config.existsSubConfiguration(part) ? config.getSubConfiguration(part) : config.createSubConfiguration(part);
            }
            config.getPropertySheetInterface().createPropertyEntries(changed);
            handler.commit();
        } finally {
            handler.closeAllConfigurations();
        }
    }
}
