package com.garravan.irt.common.model.cpiobjectmodel;

/**
 * A CPI value mapping read from its archive; its model is value_mapping.xml.
 */
public class ValueMappingModel extends CpiArchiveModel {

    private ValueMappingModel(String technicalName, byte[] archive) {
        super(technicalName, archive);
    }

    public static ValueMappingModel create(String technicalName, byte[] archive) {
        return new ValueMappingModel(technicalName, archive);
    }

    @Override
    protected boolean isModelFile(String fileName) {
        return fileName.endsWith("value_mapping.xml");
    }

    /**
     * Names the artifact as it is to be on the target system
     */
    public void replacePartsOfValueMappingIfNeeds(String oldTechnicalName, String newTechnicalName, String newDisplayedName) {
        renameBundle(newTechnicalName, newDisplayedName);
    }
}
