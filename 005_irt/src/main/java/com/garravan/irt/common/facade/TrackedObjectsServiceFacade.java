package com.garravan.irt.common.facade;

import com.garravan.irt.common.model.TrackedObject;

public interface TrackedObjectsServiceFacade {

    /**
     * @return the tracked object that holds the externalized parameters of a CPI iFlow version
     */
    TrackedObject getIFlowConfigurationTrackedObject(TrackedObject cpiIflow, boolean batchMode);
}
