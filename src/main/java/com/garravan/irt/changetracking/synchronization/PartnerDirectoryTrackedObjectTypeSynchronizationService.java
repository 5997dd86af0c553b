/*
 * Builds the list of version pairs that one synchronization run needs for a single partner
 * directory parameter type and agent. It loads the last stored version of each tracked object of
 * that type, keyed by name, then fetches the current parameters and turns each into a new tracked
 * object that is matched by name against that map. Each match is removed from the map as it is
 * paired, so whatever remains afterwards has no current parameter and is queued for deletion
 * unless already flagged deleted. The returned list holds one pair per fetched parameter in fetch
 * order, followed by the deletion pairs.
 */
package com.garravan.irt.changetracking.synchronization;

import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.changetracking.synchronization.retriever.PartnerDirectoryParamsRetriever;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.dto.synchronization.ObjectVersionsPair;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import static com.garravan.irt.changetracking.synchronization.PartnerDirectoryTrackedObjectsFactory.createTrackedObject;

@Service
public class PartnerDirectoryTrackedObjectTypeSynchronizationService {

    private static final Logger log = LoggerFactory.getLogger(PartnerDirectoryTrackedObjectTypeSynchronizationService.class);

    private final TrackedObjectDao trackedObjectDao;
    private final PartnerDirectoryParamsRetriever partnerDirectoryParamsRetriever;

    public List<ObjectVersionsPair> preparePartnerDirectoryObjectsForSync(Agent agent, TrackedObjectType trackedObjectType) {
        log.debug("#preparePartnerDirectoryObjectsForSync:trackedObjectType={}, agent={}", trackedObjectType, agent);

        // Both the stored-version lookup and its criteria run with batch mode off.
        boolean batchMode = false;

        List<TrackedObject> lastRegisteredVersions = trackedObjectDao.searchByCriteria(
            createTrackedObjectSearchCriteria(trackedObjectType, agent),
            batchMode
        );

        // Collectors.toMap throws IllegalStateException if two last versions share a name; the map
        // is also mutated by the pairing step below.
        Map<String, TrackedObject> lastRegisteredVersionsMap = lastRegisteredVersions.stream().collect(
            Collectors.toMap(TrackedObject::getName, Function.identity())
        );

        List<PartnerDirectoryParameter> partnerDirectoryParameters = partnerDirectoryParamsRetriever.retrieveParamsPerType(trackedObjectType, agent);
        log.debug("fetched partnerDirectoryParameters={}, objectType={}, agent={}", partnerDirectoryParameters, trackedObjectType, agent);

        List<ObjectVersionsPair> cttPreparedTrackedObjects = createObjectVersionsPairs(partnerDirectoryParameters, lastRegisteredVersionsMap, agent);

        // Must follow createObjectVersionsPairs, which removes every matched name from the map
        // before the leftovers are treated as deleted.
        setTypeObjectIsDeleted(cttPreparedTrackedObjects, lastRegisteredVersionsMap);

        return cttPreparedTrackedObjects;
    }

    /**
     * Restricts the search to the agent's organization and id, the single requested type, and last
     * versions only.
     */
    private TrackedObjectSearchCriteria createTrackedObjectSearchCriteria(TrackedObjectType objectType, Agent agent) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(agent.getOrganizationId());
        trackedObjectSearchCriteria.setAgentId(agent.getId());
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(objectType));
        trackedObjectSearchCriteria.setIsLastObjects(true);
        return trackedObjectSearchCriteria;
    }

    /**
     * Produces one pair per fetched parameter, in fetch order, and shrinks
     * lastRegisteredVersionsMap through buildObjectVersionsPair.
     */
    private List<ObjectVersionsPair> createObjectVersionsPairs(
        List<PartnerDirectoryParameter> partnerDirectoryParameters, Map<String, TrackedObject> lastRegisteredVersionsMap, Agent agent
    ) {
        List<ObjectVersionsPair> cttPreparedTrackedObjects = new ArrayList<>();
        for (PartnerDirectoryParameter partnerDirectoryParameter : partnerDirectoryParameters) {
            TrackedObject newTrackedObjectVersion = createTrackedObject(partnerDirectoryParameter, agent);
            ObjectVersionsPair objectVersionsPair = buildObjectVersionsPair(lastRegisteredVersionsMap, newTrackedObjectVersion);
            cttPreparedTrackedObjects.add(objectVersionsPair);
        }
        return cttPreparedTrackedObjects;
    }

    /**
     * Each entry still in the map is a stored object with no fetched parameter. Ones already
     * flagged deleted are skipped, so a repeated run does not delete them again. These pairs carry
     * only the old version.
     */
    private void setTypeObjectIsDeleted( List<ObjectVersionsPair> cttPreparedTrackedObjects, Map<String, TrackedObject> lastRegisteredVersionsMap) {
        for (TrackedObject trackedObject : lastRegisteredVersionsMap.values()) {
            if (!trackedObject.isDeleted()) {
                ObjectVersionsPair objectVersionsPair = new ObjectVersionsPair();
                objectVersionsPair.setOldVersionObject(trackedObject);
                objectVersionsPair.setType(ObjectVersionsPair.Type.OBJECT_IS_DELETED);
                cttPreparedTrackedObjects.add(objectVersionsPair);
            }
        }
    }

    /**
     * A name missing from the map becomes a created pair with no old version. A stored version
     * changed at 10:00 that comes back changed at 10:05 becomes an updated pair. If it comes back
     * at 10:00 or earlier, the pair gets its old version but no type is set here.
     */
    private ObjectVersionsPair buildObjectVersionsPair(Map<String, TrackedObject> lastRegisteredVersionsMap, TrackedObject newTrackedObjectVersion) {
        ObjectVersionsPair objectVersionsPair = new ObjectVersionsPair();
        objectVersionsPair.setNewVersionObject(newTrackedObjectVersion);

        if (lastRegisteredVersionsMap.containsKey(newTrackedObjectVersion.getName())) {
            // Removing the name marks it as still present, so setTypeObjectIsDeleted will not
            // queue it for deletion.
            TrackedObject lastRegisteredVersion = lastRegisteredVersionsMap.remove(newTrackedObjectVersion.getName());

            objectVersionsPair.setOldVersionObject(lastRegisteredVersion);

            // Only a strictly later change date counts as an update; an equal date does not.
            if (newTrackedObjectVersion.getLastChangeDate().after(lastRegisteredVersion.getLastChangeDate())) {
                objectVersionsPair.setType(ObjectVersionsPair.Type.OBJECT_IS_UPDATED);
            }
        } else {
            objectVersionsPair.setType(ObjectVersionsPair.Type.OBJECT_IS_CREATED);
        }

        return objectVersionsPair;
    }

    public PartnerDirectoryTrackedObjectTypeSynchronizationService(
        final TrackedObjectDao trackedObjectDao,
        final PartnerDirectoryParamsRetriever partnerDirectoryParamsRetriever
    ) {
        this.trackedObjectDao = trackedObjectDao;
        this.partnerDirectoryParamsRetriever = partnerDirectoryParamsRetriever;
    }
}
