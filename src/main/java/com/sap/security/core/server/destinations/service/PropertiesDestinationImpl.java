package com.sap.security.core.server.destinations.service;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.security.core.server.destinations.api.Destination;

import java.util.Properties;

/**
 * A destination that is a set of properties, as its provider factory stores it; the name is the property NAME.
 */
abstract class PropertiesDestinationImpl implements Destination {

    public static final String NAME = "NAME";

    private Properties properties = new Properties();

    /**
     * @param ctx the service context (these destinations need nothing of it)
     * @param initProperties properties the destination starts with
     */
    public void init(ApplicationServiceContext ctx, Properties initProperties) {
        Properties merged = getDestinationProperties();
        merged.putAll(initProperties);
        setDestinationProperties(merged);
    }

    public void setDestinationProperties(Properties destinationProperties) {
        properties = new Properties();
        properties.putAll(destinationProperties);
    }

    public Properties getDestinationProperties() {
        Properties copy = new Properties();
        copy.putAll(properties);
        return copy;
    }

    String getProperty(String key) {
        return getDestinationProperties().getProperty(key);
    }

    void setProperty(String key, String value) {
        Properties changed = getDestinationProperties();
        if (value == null) {
            changed.remove(key);
        } else {
            changed.setProperty(key, value);
        }
        setDestinationProperties(changed);
    }

    public String getName() {
        return getProperty(NAME);
    }

    public void setName(String name) {
        setProperty(NAME, name);
    }
}
