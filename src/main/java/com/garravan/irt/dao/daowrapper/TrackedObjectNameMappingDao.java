/*
 * Provides the data-access layer for tracked-object name mappings: each public method picks a
 * mapper through the inherited getMapperWithCurrentContext(batchMode) and forwards its arguments.
 * Methods that take large id lists hand them to the inherited performPartialOperation or
 * applyMethodWithStringCollectionArgumentAndThatReturnInt helpers together with a callback that
 * runs one mapper call per sublist. Each method collects its own per-call results: into a list, an
 * insertion-ordered set or a MutableInt counter, depending on whether rows, distinct ids or update
 * counts are wanted. Apart from what the base class holds, no state is shared between calls.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TrackedObjectNameMappingSearchCriteria;
import com.garravan.irt.common.model.devops.TrackedObjectNameMapping;
import com.garravan.irt.common.model.devops.TrackedObjectNameMappingGroup;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.TrackedObjectNameMappingMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TrackedObjectNameMappingDao extends AbstractDao<TrackedObjectNameMappingMapper> {

    private static final Logger log = LoggerFactory.getLogger(TrackedObjectNameMappingDao.class);

    public TrackedObjectNameMappingDao(
        TrackedObjectNameMappingMapper mapper,
        @Qualifier("batchTrackedObjectNameMappingMapper") TrackedObjectNameMappingMapper batchMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    /**
     * Splits at most one of the four list filters, checked in a fixed order, and concatenates the
     * rows from each partial query without removing duplicates. For example, with 1500 group ids
     * and 2500 object names, the group-id test fails, so only object names are split, and every
     * partial query still carries all 1500 group ids.
     */
    public List<TrackedObjectNameMapping> searchByCriteria(
        TrackedObjectNameMappingSearchCriteria searchCriteria,
        boolean batchMode
    ) {
        // The sum covers all four lists, not just the one being split, because the lists that are
        // not split are sent with every partial query too.
        int numberOfElementsInAllLists = getNumberOfElementsInAllHeavyListsOfSearchCriteria(searchCriteria);
        // The mapper is resolved once, when the method reference is created, so every partial
        // query runs on that same mapper.
        Function<TrackedObjectNameMappingSearchCriteria, List<TrackedObjectNameMapping>> method = getMapperWithCurrentContext(batchMode)::searchByCriteria;
        List<TrackedObjectNameMapping> objects = new ArrayList<>();
        // The partial queries set their sublist on this copy, so the caller's criteria object
        // keeps its full lists when this method returns.
        TrackedObjectNameMappingSearchCriteria partialSearchCriteria = searchCriteria.toBuilder().build();
        // CollectionUtils.size returns 0 for a null list, so an absent filter never triggers
        // splitting.
        if (CollectionUtils.size(searchCriteria.getTrackedObjectGroupIds()) > 2000) {
            performPartialOperation(
                numberOfElementsInAllLists, searchCriteria.getTrackedObjectGroupIds(), sublist -> {
                    partialSearchCriteria.setTrackedObjectGroupIds(sublist);
                    objects.addAll(method.apply(partialSearchCriteria));
                }
            );
        } else if (CollectionUtils.size(searchCriteria.getObjectNames()) > 2000) {
            performPartialOperation(
                numberOfElementsInAllLists, searchCriteria.getObjectNames(), sublist -> {
                    partialSearchCriteria.setObjectNames(sublist);
                    objects.addAll(method.apply(partialSearchCriteria));
                }
            );
        } else if (CollectionUtils.size(searchCriteria.getCorrelationIds()) > 2000) {
            performPartialOperation(
                numberOfElementsInAllLists, searchCriteria.getCorrelationIds(), sublist -> {
                    partialSearchCriteria.setCorrelationIds(sublist);
                    objects.addAll(method.apply(partialSearchCriteria));
                }
            );
        } else if (CollectionUtils.size(searchCriteria.getGlobalCorrelationIds()) > 2000) {
            performPartialOperation(
                numberOfElementsInAllLists, searchCriteria.getGlobalCorrelationIds(), sublist -> {
                    partialSearchCriteria.setGlobalCorrelationIds(sublist);
                    objects.addAll(method.apply(partialSearchCriteria));
                }
            );
        } else {
            // No list exceeds 2000 entries, so the original criteria go to the mapper in a single
            // call.
            objects.addAll(method.apply(searchCriteria));
        }
        return objects;
    }

    public List<TrackedObjectNameMappingGroup> searchByLandscapeItemIdAndObjectTypesAndObjectNameFilter(
        String organizationId,
        String landscapeItemId,
        List<TrackedObjectType> objectTypes,
        String targetObjectNameFilter,
        String sourceObjectNameFilter,
        boolean batchMode
    ) {
        return getMapperWithCurrentContext(batchMode).searchByLandscapeItemIdAndObjectTypesAndObjectNameFilter(
            organizationId, landscapeItemId, objectTypes, targetObjectNameFilter, sourceObjectNameFilter
        );
    }

    /**
     * Always goes through performPartialOperation, even for short lists; only the group ids are
     * split, and landscapeItemIds are passed whole with every sublist.
     */
    public List<String> selectCorrelationIdsByTrackedObjectGroupIdsAndLandscapeItemIds(
        List<String> trackedObjectGroupIds,
        List<String> landscapeItemIds,
        String organizationId,
        boolean batchMode
    ) {
        // Landscape item ids count towards the parameter total because they repeat in every
        // partial query.
        int numberOfParams = CollectionUtils.size(trackedObjectGroupIds) + CollectionUtils.size(landscapeItemIds);
        // The linked set merges ids returned by several sublists into one copy each and keeps the
        // order in which they were first seen.
        Set<String> correlationIds = new LinkedHashSet<>();
        performPartialOperation(
            numberOfParams,
            trackedObjectGroupIds,
            sublist -> correlationIds.addAll(
                getMapperWithCurrentContext(batchMode).selectCorrelationIdsByTrackedObjectGroupIdsAndLandscapeItemIds(
                    sublist,
                    landscapeItemIds,
                    organizationId
                )
            )
        );
        return new ArrayList<>(correlationIds);
    }

    public List<String> selectGlobalCorrelationIdsByTrackedObjectGroupIdsAndLandscapeItemIds(
        List<String> trackedObjectGroupIds,
        List<String> landscapeItemIds,
        String organizationId,
        boolean batchMode
    ) {
        int numberOfParams = CollectionUtils.size(trackedObjectGroupIds) + CollectionUtils.size(landscapeItemIds);
        // Same merging as the correlation-id lookup: distinct values in first-seen order.
        Set<String> globalCorrelationIds = new LinkedHashSet<>();
        performPartialOperation(
            numberOfParams, trackedObjectGroupIds, sublist -> globalCorrelationIds.addAll(
                getMapperWithCurrentContext(batchMode).selectGlobalCorrelationIdsByTrackedObjectGroupIdsAndLandscapeItemIds(
                    sublist,
                    landscapeItemIds,
                    organizationId
                )
            )
        );
        return new ArrayList<>(globalCorrelationIds);
    }

    /**
     * Returns null when the mapper finds no matching entry; otherwise it returns that entry's
     * object name.
     */
    public String lookupObjectNameOnSpecifiedLandscapeItemAcrossTheSameLandscape(
        String organizationId,
        String landscapeItemIdToLookOn,
        TrackedObjectType objectType,
        String knownObjectName,
        String knownLandscapeItemId,
        boolean batchMode
    ) {
        TrackedObjectNameMapping objectNameMappingEntry = lookupMappingEntryOnSpecifiedLandscapeItemAcrossTheSameLandscape(
            organizationId, landscapeItemIdToLookOn, objectType, knownObjectName, knownLandscapeItemId, batchMode
        );
        if (objectNameMappingEntry != null) {
            return objectNameMappingEntry.getObjectName();
        }
        return null;
    }

    public TrackedObjectNameMapping lookupMappingEntryOnSpecifiedLandscapeItemAcrossTheSameLandscape(
        String organizationId,
        String landscapeItemIdToLookOn,
        TrackedObjectType objectType,
        String knownObjectName,
        String knownLandscapeItemId,
        boolean batchMode
    ) {
        return getMapperWithCurrentContext(batchMode).lookupMappingEntryOnSpecifiedLandscapeItemAcrossTheSameLandscape(
            organizationId,
            landscapeItemIdToLookOn,
            objectType,
            knownObjectName,
            knownLandscapeItemId
        );
    }

    /**
     * Returns the mapper's int result unchanged, with no splitting or checks.
     */
    public int insert(TrackedObjectNameMapping trackedObjectNameMapping, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(trackedObjectNameMapping);
    }

    public int update(TrackedObjectNameMapping trackedObjectNameMapping, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(trackedObjectNameMapping);
    }

    /**
     * The lambda cannot reassign a local int, so a MutableInt adds up the count from each sublist;
     * for example, sublist updates of 1200 and 300 return 1500.
     */
    public int setGroupIdNullByTrackedObjectGroupIdsAndOrganizationId(
        List<String> trackedObjectGroupIds,
        String organizationId,
        boolean batchMode
    ) {
        int numberOfParams = CollectionUtils.size(trackedObjectGroupIds);
        MutableInt countOfUpdatedTargetEntries = new MutableInt();
        performPartialOperation(
            numberOfParams, trackedObjectGroupIds, sublist -> countOfUpdatedTargetEntries.add(
                getMapperWithCurrentContext(batchMode).setGroupIdNullByTrackedObjectGroupIdsAndOrganizationId(
                    sublist,
                    organizationId
                )
            )
        );
        return countOfUpdatedTargetEntries.intValue();
    }

    /**
     * valueToSet goes unchanged to every partial update, and the returned total is the sum of the
     * per-sublist counts.
     */
    public int updateRelatedObjectDeletedFlagByTrackedObjectGroupIdsAndOrganizationId(
        boolean valueToSet,
        List<String> trackedObjectGroupIds,
        String organizationId,
        boolean batchMode
    ) {
        int numberOfParams = CollectionUtils.size(trackedObjectGroupIds);
        MutableInt countOfUpdatedTargetEntries = new MutableInt();
        performPartialOperation(
            numberOfParams, trackedObjectGroupIds, sublist -> countOfUpdatedTargetEntries.add(
                getMapperWithCurrentContext(batchMode).updateRelatedObjectDeletedFlagByTrackedObjectGroupIdsAndOrganizationId(
                    valueToSet,
                    sublist,
                    organizationId
                )
            )
        );
        return countOfUpdatedTargetEntries.intValue();
    }

    /**
     * The delete-by-id-list methods pass a mapper method reference to the base helper, which
     * produces the int returned here; the mapper is chosen once, before the helper runs.
     */
    public int deleteByIds(List<String> ids, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
            ids, getMapperWithCurrentContext(batchMode)::deleteByIds
        );
    }

    public int deleteByLandscapeItemIds(List<String> landscapeItemIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
            landscapeItemIds, getMapperWithCurrentContext(batchMode)::deleteByLandscapeItemIds
        );
    }

    public int deleteByTrackedObjectGroupIds(List<String> trackedObjectGroupIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
            trackedObjectGroupIds, getMapperWithCurrentContext(batchMode)::deleteByTrackedObjectGroupIds
        );
    }

    public int deleteByCorrelationIds(List<String> correlationIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
            correlationIds, getMapperWithCurrentContext(batchMode)::deleteByCorrelationIds
        );
    }

    public int deleteByGlobalCorrelationIds(List<String> globalCorrelationIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
            globalCorrelationIds, getMapperWithCurrentContext(batchMode)::deleteByGlobalCorrelationIds
        );
    }

    /**
     * Only the group ids are handed to the helper; each part is deleted together with the full
     * landscapeItemIds list. Unlike the method references above, this lambda resolves the mapper
     * again for every part.
     */
    public int deleteChainsByLandscapeItemIdsAndGroupIds(
        List<String> landscapeItemIds,
        List<String> trackedObjectGroupIds,
        boolean batchMode
    ) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
            trackedObjectGroupIds, trackedObjectGroupIdsPart -> getMapperWithCurrentContext(batchMode).deleteChainsByLandscapeItemIdsAndGroupIds(
                landscapeItemIds,
                trackedObjectGroupIdsPart
            )
        );
    }

    /**
     * Adds up the sizes of the four list filters, counting a null list as 0; for example, 1500
     * group ids plus 2500 object names gives 4000.
     */
    private int getNumberOfElementsInAllHeavyListsOfSearchCriteria(TrackedObjectNameMappingSearchCriteria searchCriteria) {
        int numberOfElementsInAllLists = 0;
        numberOfElementsInAllLists += CollectionUtils.size(searchCriteria.getTrackedObjectGroupIds());
        numberOfElementsInAllLists += CollectionUtils.size(searchCriteria.getObjectNames());
        numberOfElementsInAllLists += CollectionUtils.size(searchCriteria.getCorrelationIds());
        numberOfElementsInAllLists += CollectionUtils.size(searchCriteria.getGlobalCorrelationIds());
        return numberOfElementsInAllLists;
    }

}
