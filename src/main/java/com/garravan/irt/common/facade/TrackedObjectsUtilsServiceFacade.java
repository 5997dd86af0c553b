package com.garravan.irt.common.facade;

import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.irt.common.model.TrackedObject;

import java.util.List;

public interface TrackedObjectsUtilsServiceFacade {

    /**
     * @return the externalized parameters (key and value) stored with a tracked object
     */
    List<CpiExternalConfiguration> getCpiExternalConfigurationsByTrackedObject(TrackedObject trackedObject, boolean batchMode);
}
