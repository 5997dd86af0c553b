// Stand-in for the SAP engine library lib.io: file helpers.
package com.sap.engine.lib.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the folder with everything in it; true if it is gone. */
    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete() || !dir.exists();
    }

    /** Writes the stream to the file (replacing it), creating its folder; closes the stream. */
    public static void writeToFile(InputStream in, File file) throws IOException {
        try (in) {
            File parent = file.getAbsoluteFile().getParentFile();
            parent.mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
