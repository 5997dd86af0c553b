/*
 * Builds warnings about run step ids not found among the model step ids known for CPI iflows,
 * using CpiRunStepsFilterUtils. A private builder maps each iflow name to its model step ids. For
 * a single iflow it reads the tracked object referenced in the iflow's additional data. For a
 * chain it reads the agent's latest non-deleted CPI iflow tracked objects whose names match the
 * chain's iflows. checkIFlowRunStepIds stores warnings on the object's own test and recording
 * configurations, while the two getters return a warning for a supplied configuration.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.util.CpiRunStepsFilterUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CpiRunStepsFilterService {

    private static final Logger log = LoggerFactory.getLogger(CpiRunStepsFilterService.class);
    private final TrackedObjectDao trackedObjectDao;

    /**
     * When the map is empty, the existing warnings on both configurations are left as they are,
     * not cleared. This happens for object types other than IFLOW and CHAIN, or for a chain with
     * no matching tracked objects.
     */
    public void checkIFlowRunStepIds(IntegrationObject integrationObject, boolean batchMode) {
        Map<String, Set<String>> iflowTechnicalNameToModelStepIds = buildIflowTechnicalNameToModelStepIdsMap(integrationObject, batchMode);
        if (!iflowTechnicalNameToModelStepIds.isEmpty()) {
            // The same map is checked first against the test configuration, then against the
            // recording configuration.
            integrationObject.getTestConfiguration().setWarning(
                CpiRunStepsFilterUtils.getWarningAboutNotFoundRunStepIds(iflowTechnicalNameToModelStepIds, integrationObject.getTestConfiguration())
            );

            integrationObject.getRecordingConfiguration().setWarning(
                CpiRunStepsFilterUtils.getWarningAboutNotFoundRunStepIds(iflowTechnicalNameToModelStepIds, integrationObject.getRecordingConfiguration())
            );
        }
    }

    /**
     * Returns null when there is nothing to compare. Otherwise the warning is computed against the
     * configuration passed in, which need not be the one stored on the object.
     */
    public String getWarningAboutNotFoundRunStepIdsForRecordingConfig(IntegrationObject integrationObject, IntegrationObject.RecordingConfiguration usedRecordingConfiguration, boolean batchMode) {
        Map<String, Set<String>> iflowTechnicalNameToModelStepIds = buildIflowTechnicalNameToModelStepIdsMap(integrationObject, batchMode);
        if (iflowTechnicalNameToModelStepIds.isEmpty()) {
            return null;
        }
        return CpiRunStepsFilterUtils.getWarningAboutNotFoundRunStepIds(iflowTechnicalNameToModelStepIds, usedRecordingConfiguration);
    }

    /**
     * Works like the recording variant but takes a test configuration, and returns null when the
     * map is empty.
     */
    public String getWarningAboutNotFoundRunStepIdsForTestConfig(IntegrationObject integrationObject, IntegrationObject.TestConfiguration usedTestConfiguration, boolean batchMode) {
        Map<String, Set<String>> iflowTechnicalNameToModelStepIds = buildIflowTechnicalNameToModelStepIdsMap(integrationObject, batchMode);
        if (iflowTechnicalNameToModelStepIds.isEmpty()) {
            return null;
        }
        return CpiRunStepsFilterUtils.getWarningAboutNotFoundRunStepIds(iflowTechnicalNameToModelStepIds, usedTestConfiguration);
    }

    /**
     * For any type other than IFLOW or CHAIN, the map comes back empty. Map keys are tracked
     * object names, not the names held in the integration object's own data.
     */
    private Map<String, Set<String>> buildIflowTechnicalNameToModelStepIdsMap(IntegrationObject integrationObject, boolean batchMode) {
        Map<String, Set<String>> iflowTechnicalNameToModelStepIds = new HashMap<>();
        if (IntegrationObjectType.IFLOW.equals(integrationObject.getObjectType())) {
            String trackedObjectId = integrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getTrackedObjectId();
            // A single lookup by the id stored in the iflow's additional data, which yields
            // exactly one map entry.
            TrackedObject trackedObject = trackedObjectDao.getById(trackedObjectId, batchMode);
            Set<String> modelStepIds = trackedObject.getDeserializedAdditionalData().getModelStepIds();
            iflowTechnicalNameToModelStepIds.put(trackedObject.getName(), modelStepIds);
        } else if (IntegrationObjectType.CHAIN.equals(integrationObject.getObjectType())) {
            TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(integrationObject.getOrganizationId());
            trackedObjectSearchCriteria.setAgentId(integrationObject.getAgentId());
            trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(TrackedObjectType.CPI_IFLOW));
            trackedObjectSearchCriteria.setObjectNames(integrationObject.getCpiIntegrationObjectData().getIflowChainTechnicalNames());
            // Restricting to last and non-deleted objects aims at one current tracked object per
            // iflow name.
            trackedObjectSearchCriteria.setIsLastObjects(true);
            trackedObjectSearchCriteria.setIsDeleted(false);

            List<TrackedObject> trackedObjects = trackedObjectDao.searchByCriteria(trackedObjectSearchCriteria, batchMode);
            // If two results share a name, the later one in result order overwrites the earlier
            // entry.
            for (TrackedObject trackedObject : trackedObjects) {
                iflowTechnicalNameToModelStepIds.put(trackedObject.getName(), trackedObject.getDeserializedAdditionalData().getModelStepIds());
            }
        }
        return iflowTechnicalNameToModelStepIds;
    }

    public CpiRunStepsFilterService(final TrackedObjectDao trackedObjectDao) {
        this.trackedObjectDao = trackedObjectDao;
    }
}
