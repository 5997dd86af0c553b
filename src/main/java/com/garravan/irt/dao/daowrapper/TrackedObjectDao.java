package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TrackedObjectPagePaginationSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.TrackedObjectsMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TrackedObjectDao extends AbstractDao<TrackedObjectsMapper> {

    private final BlobStoreEntryDao blobStoreEntryDao;

    public TrackedObjectDao(
        TrackedObjectsMapper mapper,
        @Qualifier("batchTrackedObjectsMapper") TrackedObjectsMapper batchMapper,
        SqlSessionFactory sqlSessionFactory,
        BlobStoreEntryDao blobStoreEntryDao
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
        this.blobStoreEntryDao = blobStoreEntryDao;
    }

    public TrackedObject getById(String id) {
        return getById(id, isBatchContext());
    }

    public TrackedObject getById(String id, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getById(id);
    }

    public TrackedObject getByIdAndOrganizationId(String id, String organizationId) {
        return getMapperWithCurrentContext().getByIdAndOrganizationId(id, organizationId);
    }

    public TrackedObject getByIdAndOrganizationId(String id, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getByIdAndOrganizationId(id, organizationId);
    }

    public List<TrackedObject> getChildObjectsByIdsAndObjectTypes(List<String> ids, List<TrackedObjectType> objectTypes, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getChildObjectsByIdsAndObjectTypes(ids, objectTypes);
    }

    /**
     * @return the version with its payload entry, null when there is no such version
     */
    public TrackedObject getByIdAndOrganizationIdWithPayload(String id, String organizationId, boolean batchMode) {
        TrackedObject trackedObject = getMapperWithCurrentContext(batchMode).getByIdAndOrganizationId(id, organizationId);
        if (trackedObject != null && trackedObject.getPayloadId() != null) {
            trackedObject.setPayloadEntry(blobStoreEntryDao.getByIdAndOrganizationId(trackedObject.getPayloadId(), organizationId, batchMode));
        }
        return trackedObject;
    }

    public List<TrackedObject> searchByCriteria(TrackedObjectSearchCriteria criteria) {
        return searchByCriteria(criteria, isBatchContext());
    }

    /**
     * Queries in parts of the tracked object ids when the lists of the criteria hold too many values.
     */
    public List<TrackedObject> searchByCriteria(TrackedObjectSearchCriteria criteria, boolean batchMode) {
        List<String> trackedObjectIds = criteria.getTrackedObjectIds();
        int numberOfElementsInAllLists = CollectionUtils.size(trackedObjectIds) + CollectionUtils.size(criteria.getObjectNames())
            + CollectionUtils.size(criteria.getExternalIds());
        List<TrackedObject> trackedObjects = new ArrayList<>();
        performPartialOperation(numberOfElementsInAllLists, trackedObjectIds, part -> {
            criteria.setTrackedObjectIds(part);
            trackedObjects.addAll(getMapperWithCurrentContext(batchMode).searchByCriteria(criteria));
        });
        criteria.setTrackedObjectIds(trackedObjectIds);
        return trackedObjects;
    }

    public List<TrackedObject> getObjectsOnPage(TrackedObjectPagePaginationSearchCriteria criteria, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getObjectsOnPage(criteria);
    }

    public int getCountOfObjects(TrackedObjectPagePaginationSearchCriteria criteria, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getCountOfObjects(criteria);
    }

    public List<TrackedObjectToTrackedObjectLink> getTrackedObjectToTrackedObjectLinksByParentIds(List<String> parentIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnList(
            parentIds,
            getMapperWithCurrentContext(batchMode)::getTrackedObjectToTrackedObjectLinksByParentIds
        );
    }

    public List<TrackedObjectToTrackedObjectLink> getTrackedObjectToTrackedObjectLinksByChildIds(List<String> childIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnList(
            childIds,
            getMapperWithCurrentContext(batchMode)::getTrackedObjectToTrackedObjectLinksByChildIds
        );
    }

    public int insert(TrackedObject trackedObject, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(trackedObject);
    }

    public int update(TrackedObject trackedObject) {
        return update(trackedObject, isBatchContext());
    }

    public int update(TrackedObject trackedObject, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(trackedObject);
    }

    public int addLinkToTrackedObject(TrackedObjectToTrackedObjectLink link, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).addLinkToTrackedObject(link);
    }

    /**
     * Deletes the versions with their links to and from other objects
     */
    public void deleteVersions(List<String> ids, boolean batchMode) {
        TrackedObjectsMapper mapper = getMapperWithCurrentContext(batchMode);
        applyMethodWithStringCollectionArgumentAndThatReturnInt(ids, mapper::deleteTrackedObjectLinksByParentIds);
        applyMethodWithStringCollectionArgumentAndThatReturnInt(ids, mapper::deleteTrackedObjectLinksByChildIds);
        applyMethodWithStringCollectionArgumentAndThatReturnInt(ids, mapper::deleteByIds);
    }

    /**
     * Deletes the links in statements of at most {@code maxParamNumber} parameters (two per link).
     */
    public int deleteTrackedObjectLinksUsingCompositeKey(Set<TrackedObjectToTrackedObjectLink> links, int maxParamNumber, boolean batchMode) {
        int countOfDeletedLinks = 0;
        for (List<TrackedObjectToTrackedObjectLink> part : ListUtils.partition(new ArrayList<>(links), Math.max(1, maxParamNumber / 2))) {
            countOfDeletedLinks += getMapperWithCurrentContext(batchMode).deleteTrackedObjectLinksUsingCompositeKey(Set.copyOf(part));
        }
        return countOfDeletedLinks;
    }
}
