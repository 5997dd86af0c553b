/*
 * Declares MyBatis mapper operations for landscapes: organization-scoped lookups, criteria search,
 * writes for landscapes and their items, and directed predecessor/successor links read in both
 * directions.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.LandscapeShortInfo;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface LandscapeMapper {

    Landscape getByIdAndOrganizationId(String id, String organizationId);

    List<Landscape> searchByCriteria(LandscapeSearchCriteria landscapeSearchCriteria);

    List<Landscape> selectLandscapesThatRequireApprovalWithLandscapeItemsByOrganizationId(
        String organizationId
    );

    /**
     * Parameter order is organizationId then agentId, the reverse of the method name; both are
     * String, so swapped arguments still compile.
     */
    List<String> selectLandscapeIdsByAgentIdAndOrganizationId(
        String organizationId,
        String agentId
    );

    List<LandscapeShortInfo> selectMatchingLandscapeLinksByIntegrationObjectNameAndAgentId(
        String integrationObjectName,
        String agentId
    );

    List<Landscape> getLandscapesForScheduledImportInRange(
        Date startDate,
        Date endDate,
        String organizationId
    );

    /**
     * Each int return is the affected row count that MyBatis reports for the statement.
     */
    int insert(Landscape landscape);

    int update(Landscape landscape);

    int deleteById(String id);

    int addLandscapeItem(LandscapeItem landscapeItem);

    int updateLandscapeItem(LandscapeItem landscapeItem);

    int deleteLandscapeItemById(String id);

    /**
     * The first String is predecessorId and the second is successorId; swapping them reverses the
     * link and still compiles.
     */
    int addBinaryLandscapeLink(String predecessorId, String successorId);

    int deleteBinaryLandscapeLink(String predecessorId, String successorId);

    int deleteBinaryLandscapeLinksById(String id);

    List<Landscape> selectSuccessors(
        String landscapeId
    );

    List<Landscape> selectPredecessors(
        String landscapeId
    );

    /**
     * Returns ids only, as a Set, so duplicates collapse.
     */
    Set<String> selectPredecessorIds(String landscapeId);
}
