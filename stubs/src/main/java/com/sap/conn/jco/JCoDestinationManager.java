// Stand-in for SAP JCo (com.sap.conn.jco): destinations by name, from the registered destination data provider.
package com.sap.conn.jco;

import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.util.Properties;

public final class JCoDestinationManager {
    private JCoDestinationManager() {
    }

    public static JCoDestination getDestination(String name) throws JCoException {
        DestinationDataProvider provider = Environment.getDestinationDataProvider();
        Properties properties = provider == null ? null : provider.getDestinationProperties(name);
        if (properties == null) {
            throw new JCoException("Destination " + name + " does not exist", null);
        }
        return new JCoDestination(name, properties);
    }
}
