// Stand-in for the SAP engine kernel (configuration manager): a transaction on the configuration tree. Configurations
// opened for writing are locked against other handlers until the handler closes them; changes reach the tree on
// commit and are dropped on rollback.
package com.sap.engine.frame.core.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationHandler {
    public static final int READ_ACCESS = 0;
    public static final int WRITE_ACCESS = 1;

    private final ConfigurationHandlerFactory factory;
    /** Root paths opened for writing, with the working copy of each (null: deleted). */
    private final Map<String, Node> written = new LinkedHashMap<>();

    ConfigurationHandler(ConfigurationHandlerFactory factory) {
        this.factory = factory;
    }

    public Configuration openConfiguration(String path, int access) throws ConfigurationException {
        path = normalize(path);
        for (Map.Entry<String, Node> open : written.entrySet()) {
            if (open.getValue() != null && (path.equals(open.getKey()) || path.startsWith(open.getKey() + "/"))) {
                Node node = open.getValue().find(path.substring(open.getKey().length()));
                if (node == null) {
                    throw new NameNotFoundException("Configuration " + path + " does not exist");
                }
                return new Configuration(this, node, path, true);
            }
        }
        if (access == WRITE_ACCESS) {
            factory.lock(path, this);
        }
        Node node = factory.read(path);
        if (node == null) {
            throw new NameNotFoundException("Configuration " + path + " does not exist");
        }
        if (access == WRITE_ACCESS) {
            written.put(path, node);
        }
        return new Configuration(this, node, path, access == WRITE_ACCESS);
    }

    public Configuration openConfiguration(String path, int access, boolean wait) throws ConfigurationException {
        return openConfiguration(path, access);
    }

    public Configuration createRootConfiguration(String name) throws ConfigurationException {
        name = normalize(name);
        factory.lock(name, this);
        if (written.get(name) != null || factory.read(name) != null) {
            throw new ConfigurationException("Configuration " + name + " already exists");
        }
        Node node = new Node();
        written.put(name, node);
        return new Configuration(this, node, name, true);
    }

    void deleted(String path) {
        written.put(path, null);
    }

    public void commit() throws ConfigurationException {
        for (Object[] change : factory.write(written)) {
            String path = (String) change[1];
            ((ConfigurationChangedListener) change[0]).configurationChanged(
                    new ChangeEvent(path, new ChangeEvent[]{new ChangeEvent(path, null)}));
        }
    }

    /** The listener hears of each commit (of any handler) that changes the configuration at the path. */
    public void addConfigurationChangedListener(ConfigurationChangedListener listener, String path) throws ConfigurationException {
        factory.listen(listener, normalize(path), true);
    }

    public void removeConfigurationChangedListener(ConfigurationChangedListener listener, String path) throws ConfigurationException {
        if (!factory.listen(listener, normalize(path), false)) {
            throw new ConfigurationException("The listener does not listen to " + path);
        }
    }

    public void rollback() throws ConfigurationException {
        for (Map.Entry<String, Node> open : written.entrySet()) {
            open.setValue(factory.read(open.getKey()));
        }
    }

    public void closeAllConfigurations() throws ConfigurationException {
        written.clear();
        factory.unlockAll(this);
    }

    private static String normalize(String path) {
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
}
