// Stand-in for the SAP engine kernel (configuration manager): the property-sheet view of a configuration.
package com.sap.engine.frame.core.configuration.addons;

import java.util.Properties;

public interface PropertySheet {
    Properties getProperties() throws com.sap.engine.frame.core.configuration.ConfigurationException;
}
