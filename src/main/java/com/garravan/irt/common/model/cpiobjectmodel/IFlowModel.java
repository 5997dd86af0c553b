package com.garravan.irt.common.model.cpiobjectmodel;

import java.nio.charset.StandardCharsets;
import java.util.jar.Manifest;

/**
 * A CPI iFlow read from its archive; its model is the BPMN file (.iflw).
 */
public class IFlowModel extends CpiArchiveModel {

    private IFlowModel(String technicalName, byte[] archive) {
        super(technicalName, archive);
    }

    public static IFlowModel create(String technicalName, byte[] archive) {
        return new IFlowModel(technicalName, archive);
    }

    @Override
    protected boolean isModelFile(String fileName) {
        return fileName.endsWith(".iflw");
    }

    public void setModelXml(String bpmnModel) {
        files.put(getModelXml().getLeft(), bpmnModel.getBytes(StandardCharsets.UTF_8));
    }

    public void rename(String newTechnicalName, String newDisplayedName) {
        renameBundle(newTechnicalName, newDisplayedName);
    }

    public void setManifestAttribute(String name, String value) {
        Manifest manifest = manifest();
        manifest.getMainAttributes().putValue(name, value);
        putManifest(manifest);
    }
}
