// Stand-in for the SAP engine library (com.sap.engine.lib.io.hash): the index of a folder's content, a hash of
// each file by its relative path, to see what changed between two versions.
package com.sap.engine.lib.io.hash;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class Index implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<String, String> hashes = new TreeMap<>();

    /** @param contents the content of each file, by relative path */
    public Index(Map<String, byte[]> contents) {
        try {
            for (Map.Entry<String, byte[]> file : contents.entrySet()) {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(file.getValue())) {
                    hex.append(String.format("%02x", b));
                }
                hashes.put(file.getKey(), hex.toString());
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The paths added, deleted or changed from the other index to this one. */
    public FolderCompareResult compare(Index other, boolean traverseDeletedFolders) {
        TreeSet<String> changed = new TreeSet<>(hashes.keySet());
        changed.addAll(other.hashes.keySet());
        changed.removeIf(path -> hashes.containsKey(path) && hashes.get(path).equals(other.hashes.get(path)));
        return new FolderCompareResult(changed);
    }

    @Override
    public String toString() {
        return "Index" + hashes;
    }
}
