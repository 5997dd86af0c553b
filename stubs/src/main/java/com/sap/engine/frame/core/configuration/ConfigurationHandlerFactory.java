// Stand-in for the SAP engine kernel (configuration manager): the configuration database of the engine, an
// in-memory tree that is saved to a file on every commit when the host names one.
package com.sap.engine.frame.core.configuration;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationHandlerFactory {
    private final File file;
    private Node root = new Node();
    private final Map<String, ConfigurationHandler> writeLocks = new HashMap<>();
    private final Map<String, Set<ConfigurationChangedListener>> changeListeners = new HashMap<>();
    private final Map<String, Long> modified = new HashMap<>();

    public ConfigurationHandlerFactory(File file) throws IOException {
        this.file = file;
        if (file != null && file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file.toPath()))) {
                root = (Node) in.readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
    }

    public ConfigurationHandler getConfigurationHandler() {
        return new ConfigurationHandler(this);
    }

    synchronized Node read(String path) {
        Node node = root.find(path);
        return node == null ? null : node.copy();
    }

    synchronized void lock(String path, ConfigurationHandler handler) throws ConfigurationLockedException {
        for (Map.Entry<String, ConfigurationHandler> lock : writeLocks.entrySet()) {
            String held = lock.getKey();
            boolean overlaps = held.equals(path) || path.startsWith(held + "/") || held.startsWith(path + "/");
            if (overlaps && lock.getValue() != handler) {
                throw new ConfigurationLockedException("Configuration " + path + " is locked for writing by another handler");
            }
        }
        writeLocks.put(path, handler);
    }

    synchronized void unlockAll(ConfigurationHandler handler) {
        writeLocks.values().removeIf(h -> h == handler);
    }

    /** Adds or removes the listener of the path; false if it was there already (adding) or not there (removing). */
    synchronized boolean listen(ConfigurationChangedListener listener, String path, boolean add) {
        Set<ConfigurationChangedListener> listeners = changeListeners.computeIfAbsent(path, p -> new LinkedHashSet<>());
        return add ? listeners.add(listener) : listeners.remove(listener);
    }

    /** When the configuration at the path, or one below or above it, was last written in this run (0: not yet). */
    public synchronized long getHierarchyModificationTS(String path) {
        long last = 0;
        for (Map.Entry<String, Long> write : modified.entrySet()) {
            String written = write.getKey();
            if (written.equals(path) || written.startsWith(path + "/") || path.startsWith(written + "/")) {
                last = Math.max(last, write.getValue());
            }
        }
        return last;
    }

    /** Writes the changes; returns the listeners ({listener, path}) whose configuration they changed. */
    synchronized List<Object[]> write(Map<String, Node> changes) throws ConfigurationException {
        Map<String, byte[]> before = new HashMap<>();
        changeListeners.keySet().forEach(path -> before.put(path, Node.bytes(root.find(path))));
        for (Map.Entry<String, Node> change : changes.entrySet()) {
            root.put(change.getKey(), change.getValue() == null ? null : change.getValue().copy());
            modified.put(change.getKey(), System.currentTimeMillis());
        }
        List<Object[]> changed = new ArrayList<>();
        changeListeners.forEach((path, listeners) -> {
            if (!Arrays.equals(before.get(path), Node.bytes(root.find(path)))) {
                listeners.forEach(listener -> changed.add(new Object[]{listener, path}));
            }
        });
        if (file != null) {
            try {
                File parent = file.getAbsoluteFile().getParentFile();
                parent.mkdirs();
                File tmp = new File(parent, file.getName() + ".tmp");
                try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(tmp.toPath()))) {
                    out.writeObject(root);
                }
                Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new ConfigurationException(e, "Cannot save the configuration to " + file);
            }
        }
        return changed;
    }
}
