// Stand-in for the SAP engine kernel (configuration manager): one configuration of a handler, with its
// sub-configurations, value entries and file entries; entry type 1 marks a secure (encrypted) entry.
package com.sap.engine.frame.core.configuration;

import com.sap.engine.frame.core.configuration.addons.PropertySheet;
import com.sap.engine.lib.io.hash.Index;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class Configuration {
    private final ConfigurationHandler handler;
    private final Node node;
    private final Node parent;
    private final String path;
    private final boolean writable;

    Configuration(ConfigurationHandler handler, Node node, String path, boolean writable) {
        this(handler, node, null, path, writable);
    }

    private Configuration(ConfigurationHandler handler, Node node, Node parent, String path, boolean writable) {
        this.handler = handler;
        this.node = node;
        this.parent = parent;
        this.path = path;
        this.writable = writable;
    }

    private void checkWritable() throws ConfigurationException {
        if (!writable) {
            throw new ConfigurationException("Configuration " + path + " is opened for reading only");
        }
    }

    public String getPath() {
        return path;
    }

    public int getConfigurationType() {
        return node.type;
    }

    /** The index of the configuration's file entries. */
    public Index getIndex() {
        return new Index(node.files);
    }

    /** Ends the use of the configuration; what its handler changed stays until the handler commits or rolls back. */
    public void close() {
    }

    public String[] getAllSubConfigurationNames() {
        return node.children.keySet().toArray(new String[0]);
    }

    public boolean existsSubConfiguration(String name) {
        return node.find(name) != null;
    }

    public Configuration getSubConfiguration(String name) throws ConfigurationException {
        Node child = node.find(name);
        if (child == null) {
            throw new NameNotFoundException("Configuration " + path + "/" + name + " does not exist");
        }
        int slash = name.lastIndexOf('/');
        Node childParent = slash < 0 ? node : node.find(name.substring(0, slash));
        return new Configuration(handler, child, childParent, path + "/" + name, writable);
    }

    public Configuration createSubConfiguration(String name) throws ConfigurationException {
        return createSubConfiguration(name, 0);
    }

    public Configuration createSubConfiguration(String name, int type) throws ConfigurationException {
        checkWritable();
        if (node.children.containsKey(name)) {
            throw new ConfigurationException("Configuration " + path + "/" + name + " already exists");
        }
        Node child = new Node();
        child.type = type;
        node.children.put(name, child);
        return new Configuration(handler, child, node, path + "/" + name, true);
    }

    public void deleteConfiguration() throws ConfigurationException {
        checkWritable();
        if (parent == null) {
            handler.deleted(path);
        } else {
            parent.children.values().remove(node);
        }
    }

    public Object getConfigEntry(String name) throws ConfigurationException {
        if (!node.entries.containsKey(name)) {
            throw new NameNotFoundException("Entry " + name + " not found in " + path);
        }
        return node.entries.get(name);
    }

    public boolean existsConfigEntry(String name) {
        return node.entries.containsKey(name);
    }

    public Map<String, Object> getAllConfigEntries() {
        return new LinkedHashMap<>(node.entries);
    }

    public int getEntryType(String name) throws ConfigurationException {
        getConfigEntry(name);
        return node.entryTypes.getOrDefault(name, 0);
    }

    public void addConfigEntry(String name, Object value) throws ConfigurationException {
        modifyConfigEntry(name, value, 0, true);
    }

    public void modifyConfigEntry(String name, Object value, boolean create) throws ConfigurationException {
        modifyConfigEntry(name, value, 0, create);
    }

    /** Writes the value entry; type 1 stores it secure. Without create, the entry must exist. */
    public void modifyConfigEntry(String name, Object value, int type, boolean create) throws ConfigurationException {
        checkWritable();
        if (!create && !node.entries.containsKey(name)) {
            throw new NameNotFoundException("Entry " + name + " not found in " + path);
        }
        node.entries.put(name, value);
        node.entryTypes.put(name, type);
    }

    public void deleteConfigEntry(String name) throws ConfigurationException {
        checkWritable();
        getConfigEntry(name);
        node.entries.remove(name);
        node.entryTypes.remove(name);
    }

    public boolean existsFile(String name) {
        return node.files.containsKey(name);
    }

    public InputStream getFile(String name) throws ConfigurationException {
        byte[] data = node.files.get(name);
        if (data == null) {
            throw new NameNotFoundException("File entry " + name + " not found in " + path);
        }
        return new ByteArrayInputStream(data);
    }

    public Map<String, InputStream> getAllFileEntries() {
        Map<String, InputStream> all = new LinkedHashMap<>();
        node.files.forEach((name, data) -> all.put(name, new ByteArrayInputStream(data)));
        return all;
    }

    public int getFileEntryType(String name) throws ConfigurationException {
        getFile(name);
        return node.fileTypes.getOrDefault(name, 0);
    }

    public void addFileAsStream(String name, InputStream data, int type) throws ConfigurationException {
        checkWritable();
        if (node.files.containsKey(name)) {
            throw new ConfigurationException("File entry " + name + " already exists in " + path);
        }
        putFile(name, data, type);
    }

    public void updateFileAsStream(String name, InputStream data, int type) throws ConfigurationException {
        checkWritable();
        getFile(name);
        putFile(name, data, type);
    }

    private void putFile(String name, InputStream data, int type) throws ConfigurationException {
        try {
            node.files.put(name, data.readAllBytes());
        } catch (IOException e) {
            throw new ConfigurationException(e, "Cannot read file entry " + name);
        }
        node.fileTypes.put(name, type);
    }

    public void deleteFile(String name) throws ConfigurationException {
        checkWritable();
        getFile(name);
        node.files.remove(name);
        node.fileTypes.remove(name);
    }

    public PropertySheet getPropertySheetInterface() {
        return new PropertySheet() {
            public Properties getProperties() {
                Properties properties = new Properties();
                node.entries.forEach((k, v) -> properties.put(k, String.valueOf(v)));
                return properties;
            }

            public Map<String, String> getPropertyMap() {
                Map<String, String> map = new LinkedHashMap<>();
                node.entries.forEach((k, v) -> map.put(k, String.valueOf(v)));
                return map;
            }

            public void deleteAllPropertyEntries() throws ConfigurationException {
                checkWritable();
                node.entries.clear();
                node.entryTypes.clear();
            }

            public void createPropertyEntries(Properties properties) throws ConfigurationException {
                for (String name : properties.stringPropertyNames()) {
                    modifyConfigEntry(name, properties.getProperty(name), true);
                }
            }
        };
    }
}
