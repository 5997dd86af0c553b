package com.garravan.irt.changetracking;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.license.ProductLicense;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class CpiObjectService {

    private final TrackedObjectDao trackedObjectDao;

    /**
     * Deletes the oldest versions of the object beyond the count of versions the licence keeps (at least the new one
     * stays)
     *
     * @throws LicenseException when there is no licence to take the count from
     */
    public void deleteOldVersionsIfNecessary(TrackedObject trackedObject, ProductLicense productLicense, boolean batchMode) {
        if (productLicense == null) {
            throw new LicenseException(String.format(
                "No licence is installed: the versions of %s %s beyond the licensed count can't be determined",
                trackedObject.getObjectType(), trackedObject.getName()));
        }
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(trackedObject.getOrganizationId());
        criteria.setAgentId(trackedObject.getAgentId());
        criteria.setObjectTypes(Collections.singletonList(trackedObject.getObjectType()));
        criteria.setObjectNames(Collections.singletonList(trackedObject.getName()));
        List<TrackedObject> versions = trackedObjectDao.searchByCriteria(criteria, batchMode).stream()
            .filter(version -> trackedObject.getGroupId().equals(version.getGroupId()))
            .sorted(Comparator.comparingInt(TrackedObject::getRevision).reversed())
            .collect(Collectors.toList());
        int versionsToKeep = Math.max(1, productLicense.getTrackedObjectVersionsCount());
        if (versions.size() <= versionsToKeep) {
            return;
        }
        TrackedObject oldestKeptVersion = versions.get(versionsToKeep - 1);
        oldestKeptVersion.setPreviousVersionId(null);
        trackedObjectDao.update(oldestKeptVersion, batchMode);
        List<String> idsToDelete = versions.subList(versionsToKeep, versions.size()).stream().map(TrackedObject::getId).collect(Collectors.toList());
        trackedObjectDao.deleteVersions(idsToDelete, batchMode);
        log.debug("{} old versions of {} deleted", idsToDelete.size(), trackedObject.getName());
    }
}
