package com.garravan.irt.common.facade;

import com.garravan.irt.common.model.TrackedObject;

import java.util.List;

public interface TrackedObjectsServiceFacade {

    /**
     * @return the tracked object that holds the externalized parameters of a CPI iFlow version
     */
    TrackedObject getIFlowConfigurationTrackedObject(TrackedObject cpiIflow, boolean batchMode);

    /**
     * @return the objects of the agent that the object links to directly
     */
    List<TrackedObject> getChildObjects1stLevel(String agentId, String trackedObjectId, String organizationId, boolean batchMode);
}
