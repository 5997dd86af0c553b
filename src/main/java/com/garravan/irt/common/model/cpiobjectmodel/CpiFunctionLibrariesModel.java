package com.garravan.irt.common.model.cpiobjectmodel;

/**
 * CPI function libraries read from their archive; their model is the .fl file.
 */
public class CpiFunctionLibrariesModel extends CpiArchiveModel {

    private CpiFunctionLibrariesModel(String technicalName, byte[] archive) {
        super(technicalName, archive);
    }

    public static CpiFunctionLibrariesModel create(String technicalName, byte[] archive) {
        return new CpiFunctionLibrariesModel(technicalName, archive);
    }

    @Override
    protected boolean isModelFile(String fileName) {
        return fileName.endsWith(".fl");
    }

    /**
     * Names the artifact as it is to be on the target system
     */
    public void replacePartsOfFunctionLibrariesIfNeeds(String oldTechnicalName, String newTechnicalName, String newDisplayedName) {
        renameBundle(newTechnicalName, newDisplayedName);
    }
}
