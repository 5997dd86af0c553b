package com.garravan.irt.dao;

import com.garravan.irt.common.model.transport.TransportConfiguration;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TransportConfigurationMapper {

    TransportConfiguration getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupId(
        @Param("landscapeId") String landscapeId,
        @Param("trackedObjectGroupId") String trackedObjectGroupId
    );

    List<TransportConfiguration> getLatestTransportConfigurationsByLandscapeIdAndTrackedObjectGroupIds(
        @Param("landscapeId") String landscapeId,
        @Param("trackedObjectGroupIds") List<String> trackedObjectGroupIds
    );

    TransportConfiguration getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupIdAndRevisionLimit(
        @Param("landscapeId") String landscapeId,
        @Param("trackedObjectGroupId") String trackedObjectGroupId,
        @Param("maxRevision") int maxRevision
    );

    TransportConfiguration getTransportConfigurationByLandscapeIdAndTrackedObjectId(
        @Param("landscapeId") String landscapeId,
        @Param("trackedObjectId") String trackedObjectId
    );

    List<TransportConfiguration> getTransportConfigurationsByLandscapeIdAndTrackedObjectIds(
        @Param("landscapeId") String landscapeId,
        @Param("trackedObjectIds") List<String> trackedObjectIds
    );

    int insert(TransportConfiguration transportConfiguration);

    int update(TransportConfiguration transportConfiguration);

    int deleteByTrackedObjectGroupIds(@Param("trackedObjectGroupIds") List<String> trackedObjectGroupIds);
}
