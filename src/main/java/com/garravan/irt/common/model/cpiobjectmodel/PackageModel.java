package com.garravan.irt.common.model.cpiobjectmodel;

import java.nio.charset.StandardCharsets;

/**
 * A CPI integration package read from its export (a zip of package.xml, the package's Id and Name, beside the
 * archives of its artifacts); its model is package.xml.
 */
public class PackageModel extends CpiArchiveModel {

    private static final String PACKAGE_FILE = "package.xml";

    private PackageModel(String technicalName, byte[] archive) {
        super(technicalName, archive);
    }

    public static PackageModel create(String technicalName, byte[] archive) {
        return new PackageModel(technicalName, archive);
    }

    @Override
    protected boolean isModelFile(String fileName) {
        return fileName.equals(PACKAGE_FILE);
    }

    /**
     * Names the package as it is to be on the target system
     */
    public void replacePartsOfPackageIfNeeds(String newTechnicalName, String newDisplayedName) {
        if (files.containsKey(PACKAGE_FILE)) {
            String packageXml = text(PACKAGE_FILE)
                .replaceFirst("<Id>[^<]*</Id>", "<Id>" + escape(newTechnicalName) + "</Id>")
                .replaceFirst("<Name>[^<]*</Name>", "<Name>" + escape(newDisplayedName) + "</Name>");
            files.put(PACKAGE_FILE, packageXml.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("$", "\\$");
    }
}
