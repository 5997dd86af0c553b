/*
 * Reads and writes transport configurations by forwarding each call to a mapper chosen through the
 * inherited getMapperWithCurrentContext. The two list lookups send up to 2000 ids in one mapper
 * call; longer lists go through the inherited performPartialOperation, and the rows from each
 * sublist are appended to one result list. Deletion by group ids is delegated to the inherited
 * string-collection helper.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.transport.TransportConfiguration;
import com.garravan.irt.dao.TransportConfigurationMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TransportConfigurationDao extends AbstractDao<TransportConfigurationMapper> {

    public TransportConfigurationDao(
        TransportConfigurationMapper mapper,
        @Qualifier("batchTransportConfigurationMapper") TransportConfigurationMapper batchMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    /**
     * This overload takes no batchMode and uses the no-argument getMapperWithCurrentContext, so
     * the base class alone decides which mapper serves the call.
     */
    public TransportConfiguration getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupId(
        String landscapeId,
        String trackedObjectGroupId
    ) {
        return getMapperWithCurrentContext().getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupId(
            landscapeId,
            trackedObjectGroupId
        );
    }

    public TransportConfiguration getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupId(
        String landscapeId,
        String trackedObjectGroupId,
        boolean batchMode
    ) {
        return getMapperWithCurrentContext(batchMode).getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupId(
            landscapeId,
            trackedObjectGroupId
        );
    }

    /**
     * Returns rows in sublist order and does not remove duplicates across sublists; for example,
     * 4500 ids are fetched through performPartialOperation, and its callback appends each
     * sublist's rows to one list.
     */
    public List<TransportConfiguration> getLatestTransportConfigurationsByLandscapeIdAndTrackedObjectGroupIds(
        String landscapeId,
        List<String> trackedObjectGroupIds,
        boolean batchMode
    ) {
        int numberOfParams = CollectionUtils.size(trackedObjectGroupIds);
        // A null list has size 0, so it takes this direct path and is passed to the mapper as is.
        if (numberOfParams <= 2000) {
            return getMapperWithCurrentContext(batchMode).getLatestTransportConfigurationsByLandscapeIdAndTrackedObjectGroupIds(
                landscapeId,
                trackedObjectGroupIds
            );
        }
        List<TransportConfiguration> result = new ArrayList<>();
        performPartialOperation(
            numberOfParams, trackedObjectGroupIds, sublist -> result
                .addAll(getMapperWithCurrentContext(batchMode).getLatestTransportConfigurationsByLandscapeIdAndTrackedObjectGroupIds(
                    landscapeId,
                    sublist
                ))
        );
        return result;
    }

    public TransportConfiguration getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupIdAndRevisionLimit(
        String landscapeId,
        String trackedObjectGroupId,
        int maxRevision,
        boolean batchMode
    ) {
        return getMapperWithCurrentContext(batchMode).getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupIdAndRevisionLimit(
            landscapeId,
            trackedObjectGroupId,
            maxRevision
        );
    }

    public TransportConfiguration getTransportConfigurationByLandscapeIdAndTrackedObjectId(
        String landscapeId,
        String trackedObjectId,
        boolean batchMode
    ) {
        return getMapperWithCurrentContext(batchMode).getTransportConfigurationByLandscapeIdAndTrackedObjectId(
            landscapeId,
            trackedObjectId
        );
    }

    /**
     * Uses the same 2000-id limit and the same append-per-sublist merging as the group-id list
     * lookup, here keyed by tracked object ids.
     */
    public List<TransportConfiguration> getTransportConfigurationsByLandscapeIdAndTrackedObjectIds(
        String landscapeId,
        List<String> trackedObjectIds,
        boolean batchMode
    ) {
        int numberOfParams = CollectionUtils.size(trackedObjectIds);
        if (numberOfParams <= 2000) {
            return getMapperWithCurrentContext(batchMode).getTransportConfigurationsByLandscapeIdAndTrackedObjectIds(
                landscapeId,
                trackedObjectIds
            );
        }
        List<TransportConfiguration> result = new ArrayList<>();
        performPartialOperation(
            numberOfParams, trackedObjectIds, sublist -> result.addAll(
                getMapperWithCurrentContext(batchMode).getTransportConfigurationsByLandscapeIdAndTrackedObjectIds(
                    landscapeId,
                    sublist
                )
            )
        );
        return result;
    }

    /**
     * Returns the mapper's int result unchanged.
     */
    public int insert(TransportConfiguration transportConfiguration, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(transportConfiguration);
    }

    public int update(TransportConfiguration transportConfiguration, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(transportConfiguration);
    }

    /**
     * The mapper is resolved once, when the method reference is built, and the base helper
     * produces the int returned here.
     */
    public int deleteByTrackedObjectGroupIds(List<String> trackedObjectGroupIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
            trackedObjectGroupIds, getMapperWithCurrentContext(batchMode)::deleteByTrackedObjectGroupIds
        );
    }

}
