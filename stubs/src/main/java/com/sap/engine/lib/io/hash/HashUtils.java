// Stand-in for the SAP engine library (com.sap.engine.lib.io.hash): indexes of folders and of single values.
package com.sap.engine.lib.io.hash;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class HashUtils {
    private HashUtils() {
    }

    public static Index getIndex(File folder) throws IOException {
        Map<String, byte[]> contents = new HashMap<>();
        Path root = folder.toPath();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                contents.put(root.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file));
            }
        }
        return new Index(contents);
    }

    /** The index of one value (as of a folder holding just it). */
    public static Index createIndex(String value) {
        return new Index(Map.of("", value.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }
}
