// Stand-in for the SAP engine kernel (configuration manager): a configuration is opened for writing elsewhere.
package com.sap.engine.frame.core.configuration;

public class ConfigurationLockedException extends ConfigurationException {
    public ConfigurationLockedException(String message) {
        super(message);
    }
}
