/*
 * Declares the MyBatis data-access contract for tracked objects, the parent–child links between
 * them, and their unique keys. MyBatis generates the implementation and binds each method to a
 * mapped statement of the same name, so parameter names and result shapes must match that
 * statement's SQL, which lives outside this interface. Read methods return whole objects,
 * projections, id lists or counts. Int-returning writes pass back the driver's row count, and
 * flush() sends any statements that are still batched.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TrackedObjectPagePaginationSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.TrackedObjectUniqueKey;
import com.garravan.irt.common.model.ctt.TrackedObjectDuplicate;
import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.projection.TrackedObjectProjectionWithAllForeignKeys;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Flush;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TrackedObjectsMapper {

    int countOfAllActiveVersionsByRegistryType(String organizationId, RegistryType registryType);

    int countOfAllActiveDifferentObjectsByRegistryType(String organizationId, RegistryType registryType);

    /**
     * Single-result lookups return null when no row matches, and MyBatis throws
     * TooManyResultsException if the statement yields more than one row.
     */
    TrackedObject getById(String id);

    TrackedObject getByIdAndOrganizationId(String id, String organizationId);

    List<TrackedObject> searchByCriteria(TrackedObjectSearchCriteria criteria);

    /**
     * Both this method and getCountOfObjects take the same criteria type, so a page and its total
     * come from two calls made with identical criteria.
     */
    List<TrackedObject> getObjectsOnPage(TrackedObjectPagePaginationSearchCriteria criteria);

    int getCountOfObjects(TrackedObjectPagePaginationSearchCriteria criteria);

    List<TrackedObject> getExcludingGroupList(String organizationId, RegistryType registryType, TrackedObjectType trackedObjectType, List<String> sourceAgents, List<String> historicalVersions, List<String> excludeList, Set<String> typesOfLinks);

    public List<TrackedObjectToTrackedObjectLink> getTrackedObjectToTrackedObjectLinksByChildIds(List<String> trackedObjectIds);

    public List<TrackedObjectToTrackedObjectLink> getTrackedObjectToTrackedObjectLinksByParentIds(List<String> trackedObjectIds);

    /**
     * @return list of links where each link contains parent id and child object type
     */
    List<TrackedObjectToTrackedObjectLink> getTrackedObjectLinksByParentIdsAndChildObjectTypes(List<String> trackedObjectIds, List<TrackedObjectType> linkTypes);

    /**
     * @return list of links where each link contains parent object type and child id
     */
    List<TrackedObjectToTrackedObjectLink> getTrackedObjectLinksByChildIdsAndParentObjectTypes(List<String> trackedObjectIds, List<TrackedObjectType> linkTypes);

    List<String> getAllChildLinksByObjectId(String trackedObjectId);

    List<String> getAllChildLinksByGroupId(String groupId);

    List<String> getAllParentLinksByObjectId(String trackedObjectId);

    List<TrackedObjectProjectionWithAllForeignKeys> searchTrackedObjectProjectionWithAllForeignKeysByCriteria(TrackedObjectSearchCriteria criteria);

    List<String> getGroupIdsByObjectIds(List<String> trackedObjectIds);

    /**
     * Because the result is a Set, rows that are equal under TrackedObject's equals and hashCode
     * collapse into one element.
     */
    Set<TrackedObject> selectSharedResourceForSynchronization(
        String organizationId,
        String sourceAgentId,
        List<TrackedObjectType> sharedResourceTypes
    );

    List<TrackedObject> getTrackedObjectsByPayloadIds(String organizationId, List<String> payloadIds);

    List<String> getSwcNames(String organizationId, RegistryType sourceRegistryType, String sourceAgent);

    List<TrackedObjectShortInfo> getUnTaggedObjectsByAgentAndObjectTypes(String organizationId, Set<TrackedObjectType> objectTypesToClean, String agentId);


    int insert(TrackedObject trackedObject);

    int update(TrackedObject trackedObject);

    int updateAdditionalDataById(String id, String additionalData);

    int updatePayloadIdById(String id, String payloadId);

    int deleteByIds(List<String> ids);

    int deleteTrackedObjectLinksByChildIds(List<String> ids);

    int deleteTrackedObjectLinksUsingCompositeKey(Set<TrackedObjectToTrackedObjectLink> existingLinks);

    int deleteTrackedObjectLinksByParentIds(List<String> ids);

    int deleteTrackedObjectLink(String parentId, String childId);

    int markDeleted(List<String> ids);

    int setNullPreviousVersionIdAndNextVersionId(List<String> ids);

    /**
     * The boolean comes straight from the statement's single result, so callers can check for an
     * existing link before calling addLinkToTrackedObject.
     */
    boolean isLinkToTrackedObjectExists(TrackedObjectToTrackedObjectLink link);

    int addLinkToTrackedObject(TrackedObjectToTrackedObjectLink trackedObjectToTrackedObjectLink);

    List<TrackedObject> getByTicketId(String ticketId);

    List<String> getIdsByTicketIdAndOrganizationId(String ticketId, String organizationId);

    List<TrackedObjectDuplicate> selectDuplicates(
        String organizationId
    );

    /**
     * The key is looked up by organization, effective agent and key string together, and the
     * method yields null when that combination has no row.
     */
    TrackedObjectUniqueKey selectTrackedObjectUniqueKey(
        String organizationId,
        String effectiveAgentId,
        String trackedObjectUniqueKey
    );

    void insertTrackedObjectUniqueKey(TrackedObjectUniqueKey trackedObjectUniqueKey);

    void updateTrackedObjectUniqueKey(TrackedObjectUniqueKey trackedObjectUniqueKey);

    void deleteTrackedObjectUniqueKeysByGroupIds(List<String> groupIds);

    List<TrackedObject> getChildObjectsByIdsAndObjectTypes(List<String> ids, List<TrackedObjectType> objectTypes);

    List<TrackedObjectShortInfo> getTrackedObjectShortInfoListByIds(
        List<String> trackedObjectChildIdsToDelete
    );

    /**
     * Under a batch executor, the int results of the writes above are not real row counts until
     * this runs. The raw List returned holds MyBatis BatchResult entries carrying the actual
     * update counts, and under a non-batch executor it is empty.
     */
    @Flush
    List flush();
}
