package com.garravan.irt.common.model.cpiobjectmodel;

/**
 * A CPI script collection read from its archive; its model is the manifest (the scripts are plain files).
 */
public class ScriptCollectionModel extends CpiArchiveModel {

    private ScriptCollectionModel(String technicalName, byte[] archive) {
        super(technicalName, archive);
    }

    public static ScriptCollectionModel create(String technicalName, byte[] archive) {
        return new ScriptCollectionModel(technicalName, archive);
    }

    @Override
    protected boolean isModelFile(String fileName) {
        return fileName.equals(MANIFEST);
    }

    /**
     * Names the artifact as it is to be on the target system
     */
    public void replacePartsOfScriptCollectionIfNeeds(String oldTechnicalName, String newTechnicalName, String newDisplayedName) {
        renameBundle(newTechnicalName, newDisplayedName);
    }
}
