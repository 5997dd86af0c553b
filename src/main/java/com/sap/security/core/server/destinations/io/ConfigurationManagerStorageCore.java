package com.sap.security.core.server.destinations.io;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Keeps the properties of destinations in the engine configuration: one sub-configuration per destination below
 * <code>destinations/&lt;storage.context&gt;</code>, one entry per property; the properties named in
 * <code>secure.properties</code> (comma-separated) are stored as secure entries.
 */
public class ConfigurationManagerStorageCore {

    private static final Location LOCATION = Location.getLocation(ConfigurationManagerStorageCore.class);

    private interface Access<T> {
        T apply(Configuration root) throws ConfigurationException, IOException;
    }

    private ConfigurationHandler handler;

    private String context;

    private final Set<String> secureProperties = new HashSet<>();

    public void init(ConfigurationHandler configurationHandler, Properties initProperties) {
        this.handler = configurationHandler;
        this.context = initProperties.getProperty("storage.context");
        secureProperties.addAll(Arrays.asList(initProperties.getProperty("secure.properties", "").split(",")));
    }

    /** The configuration that holds the destinations of all contexts. */
    String root() {
        return "destinations";
    }

    private String rootPath() {
        return root() + "/" + context;
    }

    public String[] list() throws IOException {
        return access(false, root -> root == null ? new String[0] : root.getAllSubConfigurationNames());
    }

    public Properties get(String id) throws IOException {
        return access(false, root -> read(destination(root, id, "get")));
    }

    public void add(String id, Properties properties) throws IOException {
        access(true, root -> {
            if (root.existsSubConfiguration(id)) {
                throw new IOException("Destination " + id + " of type " + context + " exists already");
            }
            write(root.createSubConfiguration(id), properties);
            return null;
        });
    }

    public void update(String id, Properties properties) throws IOException {
        access(true, root -> {
            Configuration destination = destination(root, id, "update");
            for (String name : destination.getAllConfigEntries().keySet()) {
                destination.deleteConfigEntry(name);
            }
            write(destination, properties);
            return null;
        });
    }

    public void remove(String id) throws IOException {
        access(true, root -> {
            destination(root, id, "remove").deleteConfiguration();
            return null;
        });
    }

    /** Writes the properties to the destination's configuration. */
    void write(Configuration destination, Properties properties) throws ConfigurationException, IOException {
        for (String name : properties.stringPropertyNames()) {
            destination.modifyConfigEntry(name, properties.getProperty(name), secureProperties.contains(name) ? 1 : 0, true);
        }
    }

    /** Reads the properties from the destination's configuration. */
    Properties read(Configuration destination) throws ConfigurationException, IOException {
        Properties properties = new Properties();
        for (Map.Entry<String, Object> entry : destination.getAllConfigEntries().entrySet()) {
            properties.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return properties;
    }

    private Configuration destination(Configuration root, String id, String method) throws ConfigurationException, IOException {
        if (root == null || !root.existsSubConfiguration(id)) {
            IDMessage msg = ConfigurationManagerStorageMessage.ID0200_ERROR_CONFIGURATION_MANAGER.create(id, context);
            ConfigurationManagerStorageMessage.ID0200_ERROR_CONFIGURATION_MANAGER_log(msg, LOCATION, method, null);
            throw new IOException(msg.formatNonLocalized());
        }
        return root.getSubConfiguration(id);
    }

    /** Opens the root (creating it for writing), runs the access and commits what it wrote. */
    private <T> T access(boolean write, Access<T> access) throws IOException {
        synchronized (handler) {
            try {
                Configuration root;
                try {
                    root = handler.openConfiguration(rootPath(),
                            write ? ConfigurationHandler.WRITE_ACCESS : ConfigurationHandler.READ_ACCESS);
                } catch (NameNotFoundException e) {
                    root = write ? handler.createRootConfiguration(rootPath()) : null;
                }
                T result = access.apply(root);
                if (write) {
                    handler.commit();
                }
                return result;
            } catch (ConfigurationException e) {
                throw new IOException("Configuration " + rootPath() + ": " + e.getMessage(), e);
            } finally {
                try {
                    handler.closeAllConfigurations();
                } catch (ConfigurationException e) {
                    LOCATION.catching(e);
                }
            }
        }
    }
}
