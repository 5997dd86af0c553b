package com.garravan.irt.changetracking;

import com.garravan.irt.common.facade.TrackedObjectsServiceFacade;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class TrackedObjectsService implements TrackedObjectsServiceFacade {

    private final TrackedObjectDao trackedObjectDao;
    private final TrackedObjectsUtilsService trackedObjectsUtilsService;

    public TrackedObjectsService(TrackedObjectDao trackedObjectDao, TrackedObjectsUtilsService trackedObjectsUtilsService) {
        this.trackedObjectDao = trackedObjectDao;
        this.trackedObjectsUtilsService = trackedObjectsUtilsService;
    }

    /**
     * The configured values of an iFlow's externalized parameters are those of its current version (the last one
     * synchronized): that version is returned, or the given one if it is the last or no longer present.
     */
    @Override
    public TrackedObject getIFlowConfigurationTrackedObject(TrackedObject cpiIflow, boolean batchMode) {
        if (cpiIflow.getNextVersionId() == null) {
            return cpiIflow;
        }
        List<TrackedObject> lastVersions = trackedObjectsUtilsService.getLastVersions(cpiIflow.getOrganizationId(), cpiIflow.getAgentId(),
            cpiIflow.getObjectType(), Collections.singletonList(cpiIflow.getName()), batchMode);
        return lastVersions.isEmpty() ? cpiIflow : lastVersions.get(0);
    }

    @Override
    public List<TrackedObject> getChildObjects1stLevel(String agentId, String trackedObjectId, String organizationId, boolean batchMode) {
        return trackedObjectDao.getChildObjectsByIdsAndObjectTypes(Collections.singletonList(trackedObjectId), Arrays.asList(TrackedObjectType.values()), batchMode)
            .stream()
            .filter(child -> organizationId.equals(child.getOrganizationId()) && agentId.equals(child.getAgentId()))
            .collect(Collectors.toList());
    }
}
