// Stand-in for the SAP engine kernel (configuration manager): no configuration or entry of that name.
package com.sap.engine.frame.core.configuration;

public class NameNotFoundException extends ConfigurationException {
    public NameNotFoundException(String message) {
        super(message);
    }
}
