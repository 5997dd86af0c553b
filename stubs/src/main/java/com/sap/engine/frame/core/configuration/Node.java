// Stand-in for the SAP engine kernel (configuration manager): one configuration of the in-memory tree.
package com.sap.engine.frame.core.configuration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

class Node implements Serializable {
    private static final long serialVersionUID = 1L;

    final Map<String, Node> children = new LinkedHashMap<>();
    final Map<String, Object> entries = new LinkedHashMap<>();
    final Map<String, Integer> entryTypes = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, Integer> fileTypes = new LinkedHashMap<>();
    int type;

    Node copy() {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes(this)))) {
            return (Node) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("configuration data is not serializable", e);
        }
    }

    /** The serialized form of the node (empty for none), to copy it or to see whether it changed. */
    static byte[] bytes(Node node) {
        if (node == null) {
            return new byte[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(node);
        } catch (IOException e) {
            throw new IllegalStateException("configuration data is not serializable", e);
        }
        return bytes.toByteArray();
    }

    /** The node at the slash-separated path below this one, or null. */
    Node find(String path) {
        Node node = this;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            node = node.children.get(part);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    /** Puts the node (or removes the path, if null) below this one, creating the parents. */
    void put(String path, Node node) {
        String[] parts = path.split("/");
        Node parent = this;
        String last = null;
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (last != null) {
                parent = parent.children.computeIfAbsent(last, k -> new Node());
            }
            last = part;
        }
        if (node == null) {
            parent.children.remove(last);
        } else {
            parent.children.put(last, node);
        }
    }
}
