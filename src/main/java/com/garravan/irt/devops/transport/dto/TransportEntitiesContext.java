package com.garravan.irt.devops.transport.dto;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * What a transport item's comparison or import works on: the landscape with the source stage, the stage imported
 * before (prev) and the target stage; the object's source version and the version on the previous stage; the target
 * system's agent and the transport items of source and target.
 */
@Getter
@Setter
@ToString(of = {"organizationId", "sourceTrackedObject", "targetLandscapeItem"})
public class TransportEntitiesContext {

    private final TrackedObjectDao trackedObjectDao;

    private String organizationId;
    private Landscape landscape;
    private LandscapeItem sourceLandscapeItem;
    private LandscapeItem prevLandscapeItem;
    private LandscapeItem targetLandscapeItem;
    private Agent targetAgent;
    private TrackedObject sourceTrackedObject;
    private TrackedObject prevTrackedObject;
    private TransportItem sourceTransportItem;
    private TransportItem targetTransportItem;

    public TransportEntitiesContext(TrackedObjectDao trackedObjectDao) {
        this.trackedObjectDao = trackedObjectDao;
    }

    /**
     * @return the last version of the object of the source object's type that the target system holds under the name,
     * null when it holds none
     */
    public TrackedObject findTargetTrackedObject(String name, boolean includeDeleted, boolean batchMode) {
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(organizationId);
        criteria.setAgentId(targetAgent.getId());
        criteria.setObjectTypes(Collections.singletonList(sourceTrackedObject.getObjectType()));
        criteria.setObjectNames(Collections.singletonList(name));
        criteria.setIsLastObjects(true);
        if (!includeDeleted) {
            criteria.setIsDeleted(false);
        }
        List<TrackedObject> trackedObjects = trackedObjectDao.searchByCriteria(criteria, batchMode);
        return trackedObjects.isEmpty() ? null : trackedObjects.get(0);
    }
}
