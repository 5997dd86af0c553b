// Stand-in for the SAP engine library lib.io: a file's name and content, read when made, to send it to a remote
// interface.
package com.sap.engine.lib.io;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;

public class SerializableFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String fileName;
    private final byte[] bytes;

    public SerializableFile(File file) throws IOException {
        this.fileName = file.getName();
        this.bytes = Files.readAllBytes(file.toPath());
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        return fileName;
    }
}
