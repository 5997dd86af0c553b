// Stand-in for the SAP engine kernel (configuration manager): the property-sheet view of a configuration.
package com.sap.engine.frame.core.configuration.addons;

import com.sap.engine.frame.core.configuration.ConfigurationException;

import java.util.Map;
import java.util.Properties;

public interface PropertySheet {
    Properties getProperties() throws ConfigurationException;

    Map<String, String> getPropertyMap() throws ConfigurationException;

    void deleteAllPropertyEntries() throws ConfigurationException;

    void createPropertyEntries(Properties properties) throws ConfigurationException;
}
