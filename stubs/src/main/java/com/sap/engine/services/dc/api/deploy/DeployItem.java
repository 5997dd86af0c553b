// Stand-in for the SAP Deploy Controller client API: one archive to deploy.
package com.sap.engine.services.dc.api.deploy;

import java.io.File;

public class DeployItem {
    private final File archive;

    DeployItem(File archive) {
        this.archive = archive;
    }

    public File getArchive() {
        return archive;
    }
}
