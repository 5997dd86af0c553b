package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TrackedObjectNameMappingSearchCriteria;
import com.garravan.irt.common.model.devops.TrackedObjectNameMapping;
import com.garravan.irt.common.model.devops.TrackedObjectNameMappingGroup;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TrackedObjectNameMappingMapper {

    List<TrackedObjectNameMapping> searchByCriteria(TrackedObjectNameMappingSearchCriteria searchCriteria);

    List<TrackedObjectNameMappingGroup> searchByLandscapeItemIdAndObjectTypesAndObjectNameFilter(
        @Param("organizationId") String organizationId,
        @Param("landscapeItemId") String landscapeItemId,
        @Param("objectTypes") List<TrackedObjectType> objectTypes,
        @Param("targetObjectNameFilter") String targetObjectNameFilter,
        @Param("sourceObjectNameFilter") String sourceObjectNameFilter
    );

    List<String> selectCorrelationIdsByTrackedObjectGroupIdsAndLandscapeItemIds(
        @Param("trackedObjectGroupIds") List<String> trackedObjectGroupIds,
        @Param("landscapeItemIds") List<String> landscapeItemIds,
        @Param("organizationId") String organizationId
    );

    List<String> selectGlobalCorrelationIdsByTrackedObjectGroupIdsAndLandscapeItemIds(
        @Param("trackedObjectGroupIds") List<String> trackedObjectGroupIds,
        @Param("landscapeItemIds") List<String> landscapeItemIds,
        @Param("organizationId") String organizationId
    );

    TrackedObjectNameMapping lookupMappingEntryOnSpecifiedLandscapeItemAcrossTheSameLandscape(
        @Param("organizationId") String organizationId,
        @Param("landscapeItemIdToLookOn") String landscapeItemIdToLookOn,
        @Param("objectType") TrackedObjectType objectType,
        @Param("knownObjectName") String knownObjectName,
        @Param("knownLandscapeItemId") String knownLandscapeItemId
    );

    int insert(TrackedObjectNameMapping trackedObjectNameMapping);

    int update(TrackedObjectNameMapping trackedObjectNameMapping);

    int setGroupIdNullByTrackedObjectGroupIdsAndOrganizationId(
        @Param("trackedObjectGroupIds") List<String> trackedObjectGroupIds,
        @Param("organizationId") String organizationId
    );

    int updateRelatedObjectDeletedFlagByTrackedObjectGroupIdsAndOrganizationId(
        @Param("valueToSet") boolean valueToSet,
        @Param("trackedObjectGroupIds") List<String> trackedObjectGroupIds,
        @Param("organizationId") String organizationId
    );

    int deleteByIds(@Param("ids") List<String> ids);

    int deleteByLandscapeItemIds(@Param("landscapeItemIds") List<String> landscapeItemIds);

    int deleteByTrackedObjectGroupIds(@Param("trackedObjectGroupIds") List<String> trackedObjectGroupIds);

    int deleteByCorrelationIds(@Param("correlationIds") List<String> correlationIds);

    int deleteByGlobalCorrelationIds(@Param("globalCorrelationIds") List<String> globalCorrelationIds);

    int deleteChainsByLandscapeItemIdsAndGroupIds(
        @Param("landscapeItemIds") List<String> landscapeItemIds,
        @Param("trackedObjectGroupIds") List<String> trackedObjectGroupIds
    );
}
