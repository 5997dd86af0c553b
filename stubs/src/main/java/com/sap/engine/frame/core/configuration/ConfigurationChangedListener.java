// Stand-in for the SAP engine kernel (configuration manager): told of committed changes of a configuration.
package com.sap.engine.frame.core.configuration;

public interface ConfigurationChangedListener {
    void configurationChanged(ChangeEvent event);
}
