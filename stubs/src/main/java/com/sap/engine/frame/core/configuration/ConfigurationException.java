// Stand-in for the SAP engine kernel (configuration manager): the checked error of configuration calls.
package com.sap.engine.frame.core.configuration;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(Throwable cause, String message) {
        super(message, cause);
    }
}
