// Stand-in for the SAP engine kernel (service state): the persistent data of a service, its folder in the instance.
package com.sap.engine.frame.state;

import java.io.File;

public class PersistentContainer {
    private final File folder;

    public PersistentContainer(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }
}
