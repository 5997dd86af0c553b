package com.garravan.irt.changetracking.synchronization;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;

/**
 * Base of the factories that build tracked object versions from the objects of an agent's system
 */
public abstract class TrackedObjectsFactory {

    protected static void setSystemIdToAdditionalData(TrackedObject trackedObject, Agent agent) {
        trackedObject.getDeserializedAdditionalData().setSystemId(agent.getSystemId());
        trackedObject.serializeAdditionalData();
    }
}
