package com.garravan.irt.common.model.cpiobjectmodel;

/**
 * A CPI message mapping read from its archive; its model is the .mmap file.
 */
public class CpiMessageMappingModel extends CpiArchiveModel {

    private CpiMessageMappingModel(String technicalName, byte[] archive) {
        super(technicalName, archive);
    }

    public static CpiMessageMappingModel create(String technicalName, byte[] archive) {
        return new CpiMessageMappingModel(technicalName, archive);
    }

    @Override
    protected boolean isModelFile(String fileName) {
        return fileName.endsWith(".mmap");
    }

    /**
     * Names the artifact as it is to be on the target system
     */
    public void replacePartsOfCpiMessageMappingIfNeeds(String oldTechnicalName, String newTechnicalName, String newDisplayedName) {
        renameBundle(newTechnicalName, newDisplayedName);
    }
}
