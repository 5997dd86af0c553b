// Stand-in for the SAP Deploy Controller client API: deploys software delivery archives (SDA). The stand-in
// deploys library SDAs (as SDM's JarSAP writes them: META-INF/SAP_MANIFEST.MF with keyname, keyvendor and
// softwaretype) to the deploy service, with the archive's jar files as the library's files. A deployed library
// is replaced only under the rule UPDATE_ALL_VERSIONS.
package com.sap.engine.services.dc.api.deploy;

import com.sap.engine.services.deploy.DeployServiceFrame;
import com.sap.engine.services.dc.api.util.DALog;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeployProcessor {
    private final DeployServiceFrame engine;
    private final DALog log;
    private ComponentVersionHandlingRule rule;

    public DeployProcessor(DeployServiceFrame engine, DALog log) {
        this.engine = engine;
        this.log = log;
    }

    public void setComponentVersionHandlingRule(ComponentVersionHandlingRule rule) {
        this.rule = rule;
    }

    public DeployItem createDeployItem(String archivePath) {
        return new DeployItem(new File(archivePath));
    }

    public void deploy(DeployItem[] items) throws IOException {
        for (DeployItem item : items) {
            try (ZipFile sda = new ZipFile(item.getArchive())) {
                ZipEntry manifestEntry = sda.getEntry("META-INF/SAP_MANIFEST.MF");
                if (manifestEntry == null) {
                    throw new IOException(item.getArchive() + " is no SDA (no META-INF/SAP_MANIFEST.MF)");
                }
                Attributes manifest = new Manifest(sda.getInputStream(manifestEntry)).getMainAttributes();
                if (!"library".equals(manifest.getValue("softwaretype"))) {
                    throw new IOException("Cannot deploy software type " + manifest.getValue("softwaretype"));
                }
                String library = manifest.getValue("keyvendor") + "/" + manifest.getValue("keyname");
                if (rule != ComponentVersionHandlingRule.UPDATE_ALL_VERSIONS && engine.isLibraryDeployed(library)) {
                    throw new IOException(library + " is deployed already");
                }
                engine.deployLibrary(library, sda.stream().map(ZipEntry::getName)
                        .filter(name -> name.endsWith(".jar") || name.endsWith(".zip")).toArray(String[]::new));
                log.info("Deployed " + library + " from " + item.getArchive().getName());
            }
        }
    }
}
