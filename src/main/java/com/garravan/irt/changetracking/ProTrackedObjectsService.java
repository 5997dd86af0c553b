package com.garravan.irt.changetracking;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ProTrackedObjectsService {

    private final TrackedObjectDao trackedObjectDao;

    public TrackedObject getObjectByIdAndOrganizationId(String id, String organizationId, boolean batchMode) {
        return trackedObjectDao.getByIdAndOrganizationId(id, organizationId, batchMode);
    }
}
