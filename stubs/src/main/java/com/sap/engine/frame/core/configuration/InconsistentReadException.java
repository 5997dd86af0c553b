// Stand-in for the SAP engine kernel (configuration manager): data changed while it was read.
package com.sap.engine.frame.core.configuration;

public class InconsistentReadException extends ConfigurationException {
    public InconsistentReadException(String message) {
        super(message);
    }
}
