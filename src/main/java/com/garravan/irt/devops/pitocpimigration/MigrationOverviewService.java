/*
 * Builds a PI-to-CPI migration overview for one organization and edits the links between PI
 * objects and CPI iFlows. Each link is stored in a CPI object's deserialized additional data as a
 * set of source PI object ids. buildMigrationOverview reads those sets, while linkPiAndCpiObjects
 * and deleteLinkBetweenPiAndCpiObjects add or remove ids, re-serialize the data and update it
 * through the DAO. The overview loads PI objects from the configured PI agents, attaches their
 * tags and can narrow them by tag ids. It then walks development iFlows to emit linked pairs, and
 * finally lists the PI objects that have no link.
 */
package com.garravan.irt.devops.pitocpimigration;

import com.garravan.commons.Assert;
import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.criteria.TagSearchCriteria;
import com.garravan.irt.common.dto.filter.IntegrationObjectFilter;
import com.garravan.irt.common.facade.IntegrationObjectServiceFacade;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.CpiObjectShortInfo;
import com.garravan.irt.common.model.IflowChainShortInfo;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.PiObjectShortInfo;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.TagToTrackedObjectGroupLink;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.MigrationVendor;
import com.garravan.irt.dao.daowrapper.CpiIntegrationObjectDataDao;
import com.garravan.irt.dao.daowrapper.TagDao;
import com.garravan.irt.devops.pitocpimigration.dto.request.DeleteLinkBetweenPiAndCpiObjectsRequest;
import com.garravan.irt.devops.pitocpimigration.dto.request.LinkPiAndCpiObjectsRequest;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationConfigurationResponse;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationOverviewItem;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationOverviewResponse;
import com.garravan.irt.devops.pitocpimigration.exception.MigrationOverviewException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service whose four dependencies are supplied through the Lombok-generated constructor
 * that takes every final field.
 */
@Service
@AllArgsConstructor
public class MigrationOverviewService {

    private static final Logger log = LoggerFactory.getLogger(MigrationOverviewService.class);

    private final MigrationConfigurationService migrationConfigurationService;
    private final IntegrationObjectServiceFacade integrationObjectServiceFacade;
    private final CpiIntegrationObjectDataDao cpiIntegrationObjectDataDao;
    private final TagDao tagDao;

    /**
     * Returns the overview items together with the count of distinct linked PI objects, the count
     * of unlinked ones, the configuration and the resolved tag filter; throws
     * MigrationOverviewException when no PI agent is configured.
     */
    public MigrationOverviewResponse buildMigrationOverview(List<String> tagIdsFilter, String organizationId) {
        log.debug("#buildMigrationOverview(List<String> tagIdsFilter, String organizationId): {}, {}", tagIdsFilter, organizationId);
        MigrationConfigurationResponse migrationConfigurationResponse = migrationConfigurationService.getMigrationConfiguration(organizationId);
        // Only the PI agent list is checked here; the CPI development and production agent lists
        // are passed straight to getCpiIFlows.
        if (CollectionUtils.isEmpty(migrationConfigurationResponse.getPiAgents())) {
            throw new MigrationOverviewException("Please fill in the Migration configuration");
        }
        List<IntegrationObject> piIntegrationObjects = getPiIntegrationObjects(migrationConfigurationResponse, organizationId);
        // Tags are resolved for all PI objects before filtering, because the tag filter needs them
        // and every item, linked or not, carries its PI object's tags.
        Map<String, List<Tag>> piIntegrationObjectIdToTags = getPiIntegrationObjectIdToTagsMap(piIntegrationObjects, organizationId);
        List<Tag> tagsFilter = Collections.emptyList();
        // A null or empty filter leaves every PI object in and keeps tagsFilter as an empty list.
        // Otherwise an object stays if it shares at least one tag id with the filter; for example,
        // filter [a, b] keeps an object tagged [b, c] and drops an untagged one.
        if (CollectionUtils.isNotEmpty(tagIdsFilter)) {
            TagSearchCriteria tagSearchCriteria = new TagSearchCriteria(organizationId);
            tagSearchCriteria.setTagIds(tagIdsFilter);
            // The resolved Tag entities for the requested ids are returned to the caller as part
            // of the response, separately from the id-based filtering below.
            tagsFilter = tagDao.searchByCriteria(tagSearchCriteria);
            piIntegrationObjects = piIntegrationObjects.stream()
                .filter(piIntegrationObject -> filterPiIntegrationObjectByTags(piIntegrationObject, piIntegrationObjectIdToTags, tagIdsFilter))
                .collect(Collectors.toList());
        }
        // The map is built after filtering, so links from development iFlows to filtered-out PI
        // objects find no entry and are skipped in the loop.
        Map<String, IntegrationObject> piObjectsMap = Utils.buildIdToObjectMap(piIntegrationObjects, IntegrationObject::getId);
        List<IntegrationObject> developmentIFlows = getCpiIFlows(organizationId, migrationConfigurationResponse.getCpiDevelopmentAgents());
        List<IntegrationObject> productionIFlows = getCpiIFlows(organizationId, migrationConfigurationResponse.getCpiProductionAgents());
        // Keyed by title rather than id, so a development iFlow counts as in production when a
        // production iFlow with the same title exists.
        Map<String, IntegrationObject> productionIFlowsMap = Utils.buildIdToObjectMap(productionIFlows, IntegrationObject::getTitle);
        List<MigrationOverviewItem> migrationOverviewItems = new ArrayList<>();
        Set<String> migratePiObjectIds = new HashSet<>();
        // A development iFlow linked to N visible PI objects yields N items, and a PI object
        // linked from several iFlows yields several items but is counted once in
        // migratePiObjectIds.
        for (IntegrationObject developmentIFlow : developmentIFlows) {
            CpiIntegrationObjectData cpiIntegrationObjectData = developmentIFlow.getConcreteObjectData(CpiIntegrationObjectData.class);
            // This set is the link store that linkPiAndCpiObjects adds to and
            // deleteLinkBetweenPiAndCpiObjects removes from.
            Set<String> sourcePiIntegrationObjectIds = cpiIntegrationObjectData.getDeserializedAdditionalData().getSourcePiIntegrationObjectIds();
            for (String sourcePiIntegrationObjectId : sourcePiIntegrationObjectIds) {
                IntegrationObject piIntegrationObject = piObjectsMap.get(sourcePiIntegrationObjectId);
                if (piIntegrationObject == null) {
                    // corresponding PI object is absent or filtered out by the tags.
                    continue;
                }
                // When the additional data has no explicit prefix, the iFlow's own technical name
                // is used instead. The displayed-name prefix below follows the same rule. Neither
                // depends on the PI object, so both are the same for every link of this iFlow.
                String iflowTechnicalNamePrefix = developmentIFlow.getCpiIntegrationObjectData().getDeserializedAdditionalData().getIflowTechnicalNamePrefix();
                if (iflowTechnicalNamePrefix == null) {
                    iflowTechnicalNamePrefix = developmentIFlow.getCpiIntegrationObjectData().getTechnicalName();
                }
                String iflowDisplayedNamePrefix = developmentIFlow.getCpiIntegrationObjectData().getDeserializedAdditionalData().getIflowDisplayedNamePrefix();
                if (iflowDisplayedNamePrefix == null) {
                    iflowDisplayedNamePrefix = developmentIFlow.getCpiIntegrationObjectData().getDisplayedName();
                }
                MigrationOverviewItem migrationOverviewItem = new MigrationOverviewItem();
                migrationOverviewItem.setPiIntegrationObject(new PiObjectShortInfo(piIntegrationObject));
                migrationOverviewItem.setPiTags(piIntegrationObjectIdToTags.get(piIntegrationObject.getId()));
                migrationOverviewItem.setIflowTechnicalNamePrefix(iflowTechnicalNamePrefix);
                migrationOverviewItem.setIflowDisplayedNamePrefix(iflowDisplayedNamePrefix);
                migrationOverviewItem.setPiObjectData(piIntegrationObject.getConcreteObjectData(ProIntegrationObjectData.class));
                // CHAIN objects are described together with their sender iFlow and chained iFlows
                // from the additional data; every other type, including IFLOW, gets the plain
                // short info.
                migrationOverviewItem.setCpiIflow(
                    developmentIFlow.getObjectType() == IntegrationObjectType.CHAIN
                    ? new IflowChainShortInfo(
                        developmentIFlow,
                        cpiIntegrationObjectData.getDeserializedAdditionalData().getSenderIFlow(),
                        cpiIntegrationObjectData.getDeserializedAdditionalData().getChainedIFlows()
                    )
                    : new CpiObjectShortInfo(developmentIFlow)
                );
                migrationOverviewItem.setPiTestCases(piIntegrationObject.getAgentTestCasesCount());
                migrationOverviewItem.setCpiTestCases(developmentIFlow.getAgentTestCasesCount());
                migrationOverviewItem.setMigrationVendor(cpiIntegrationObjectData.getDeserializedAdditionalData().getMigrationVendor());
                // For GARRAVAN migrations, the recorded migratedAt and migratedBy take priority,
                // and the record's creation date and creator are the fallback. Any other vendor,
                // including a null one (equals returns false), always uses the creation date and
                // creator.
                if (MigrationVendor.GARRAVAN.equals(cpiIntegrationObjectData.getDeserializedAdditionalData().getMigrationVendor())) {
                    migrationOverviewItem.setMigratedAt(
                        cpiIntegrationObjectData.getDeserializedAdditionalData().getMigratedAt() != null
                        ? cpiIntegrationObjectData.getDeserializedAdditionalData().getMigratedAt()
                        : cpiIntegrationObjectData.getCreationDate()
                    );
                    migrationOverviewItem.setMigratedBy(
                        cpiIntegrationObjectData.getDeserializedAdditionalData().getMigratedBy() != null
                        ? cpiIntegrationObjectData.getDeserializedAdditionalData().getMigratedBy()
                        : cpiIntegrationObjectData.getCreatedBy()
                    );
                } else {
                    migrationOverviewItem.setMigratedAt(cpiIntegrationObjectData.getCreationDate());
                    migrationOverviewItem.setMigratedBy(cpiIntegrationObjectData.getCreatedBy());
                }
                // Change info always comes from the CPI record's modification metadata, whatever
                // the vendor.
                migrationOverviewItem.setChangedAt(cpiIntegrationObjectData.getModificationDate());
                migrationOverviewItem.setChangedBy(cpiIntegrationObjectData.getModifiedBy());
                migrationOverviewItem.setCpiIflowIsInProduction(productionIFlowsMap.containsKey(developmentIFlow.getTitle()));
                migrationOverviewItems.add(migrationOverviewItem);
                migratePiObjectIds.add(piIntegrationObject.getId());
            }
        }

        // Second pass over the PI objects that survived the tag filter and are linked from no
        // development iFlow; these items leave all CPI fields, prefixes and migration dates unset.
        int notMigratedPiObjectsCount = 0;
        for (IntegrationObject piIntegrationObject : piIntegrationObjects) {
            if (migratePiObjectIds.contains(piIntegrationObject.getId())) {
                continue;
            }
            MigrationOverviewItem migrationOverviewItem = new MigrationOverviewItem();
            migrationOverviewItem.setPiIntegrationObject(new PiObjectShortInfo(piIntegrationObject));
            migrationOverviewItem.setPiTestCases(piIntegrationObject.getAgentTestCasesCount());
            // Casts the raw object data directly instead of using getConcreteObjectData as the
            // linked branch does; a value of another type would raise ClassCastException.
            migrationOverviewItem.setPiObjectData((ProIntegrationObjectData) piIntegrationObject.getObjectData());
            migrationOverviewItems.add(migrationOverviewItem);
            migrationOverviewItem.setPiTags(piIntegrationObjectIdToTags.get(piIntegrationObject.getId()));
            notMigratedPiObjectsCount++;
        }
        // The item count can exceed migrated plus not-migrated. For example, PI object P linked
        // from iFlows A and B, plus an unlinked PI object Q, gives three items with the counts 1
        // and 1.
        return MigrationOverviewResponse.of(
            migrationOverviewItems,
            migratePiObjectIds.size(),
            notMigratedPiObjectsCount,
            migrationConfigurationResponse,
            tagsFilter
        );
    }

    /**
     * Runs in one transaction, so the updates to all matched CPI objects are committed or rolled
     * back together. Because the source ids form a set, linking the same pair twice leaves one
     * entry. Requested CPI ids that match no non-deleted object are skipped without error, and the
     * PI id itself is not looked up.
     */
    @Transactional
    public void linkPiAndCpiObjects(LinkPiAndCpiObjectsRequest linkPiAndCpiObjectsRequest, String organizationId) {
        log.debug("#linkPiAndCpiObjects(LinkPiAndCpiObjectsRequest linkPiAndCpiObjectsRequest, String organizationId): {}, {}", linkPiAndCpiObjectsRequest, organizationId);
        boolean batchMode = false;
        // Both request fields are validated before any lookup, so an invalid request touches no
        // data.
        Assert.isTrue(StringUtils.isNotEmpty(linkPiAndCpiObjectsRequest.getPiIntegrationObjectId()), "piIntegrationObjectId should not be empty");
        Assert.notEmpty(linkPiAndCpiObjectsRequest.getCpiIntegrationObjectIds(), "cpiIntegrationObjectIds should not be empty");
        IntegrationObjectSearchCriteria integrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(organizationId);
        integrationObjectSearchCriteria.setDeleted(false);
        integrationObjectSearchCriteria.setIntegrationObjectIds(linkPiAndCpiObjectsRequest.getCpiIntegrationObjectIds());
        // The object data is loaded with the search, which the getConcreteObjectData call in the
        // loop needs in order to reach the additional data.
        integrationObjectSearchCriteria.setInitObjectData(true);
        List<IntegrationObject> cpiIntegrationObjects = integrationObjectServiceFacade.searchByCriteria(integrationObjectSearchCriteria, false);
        for (IntegrationObject cpiIntegrationObject : cpiIntegrationObjects) {
            CpiIntegrationObjectData cpiIntegrationObjectData = cpiIntegrationObject.getConcreteObjectData(CpiIntegrationObjectData.class);
            cpiIntegrationObjectData.getDeserializedAdditionalData().getSourcePiIntegrationObjectIds().add(linkPiAndCpiObjectsRequest.getPiIntegrationObjectId());
            // Re-serializing after changing the set and before the update keeps the stored
            // additional data in step with the edit; the update then runs with batchMode false.
            cpiIntegrationObjectData.serializeAdditionalData();
            cpiIntegrationObjectDataDao.update(cpiIntegrationObjectData, batchMode);
        }
    }

    /**
     * Removes one PI id from one CPI object's link set in a transaction. If the id is not in the
     * set, the set is unchanged but the record is still re-serialized and updated. The request
     * fields are not validated here, unlike in linkPiAndCpiObjects.
     */
    @Transactional
    public void deleteLinkBetweenPiAndCpiObjects(DeleteLinkBetweenPiAndCpiObjectsRequest deleteLinkBetweenPiAndCpiObjectsRequest, String organizationId) {
        log.debug("#deleteLinkBetweenPiAndCpiObjects(DeleteLinkBetweenPiAndCpiObjectsRequest deleteLinkBetweenPiAndCpiObjectsRequest, String organizationId): {}, {}", deleteLinkBetweenPiAndCpiObjectsRequest, organizationId);
        boolean batchMode = false;
        IntegrationObject cpiIntegrationObject = integrationObjectServiceFacade.getIntegrationObjectById(deleteLinkBetweenPiAndCpiObjectsRequest.getCpiIFlowId(), organizationId, false);
        CpiIntegrationObjectData cpiIntegrationObjectData = cpiIntegrationObject.getConcreteObjectData(CpiIntegrationObjectData.class);
        cpiIntegrationObjectData.getDeserializedAdditionalData().getSourcePiIntegrationObjectIds().remove(deleteLinkBetweenPiAndCpiObjectsRequest.getPiIntegrationObjectId());
        cpiIntegrationObjectData.serializeAdditionalData();
        cpiIntegrationObjectDataDao.update(cpiIntegrationObjectData, batchMode);
    }

    /**
     * Queries each PI agent in turn for non-deleted ICO and RECEIVER_DETERMINATION objects, using
     * the same zero paging settings as getCpiIFlows. Objects are appended in agent order and are
     * not de-duplicated across agents; only those for which checkIfProObjectIsPrimary is true are
     * returned.
     */
    private List<IntegrationObject> getPiIntegrationObjects(MigrationConfigurationResponse migrationConfigurationResponse, String organizationId) {
        List<IntegrationObject> piIntegrationObjects = new ArrayList<>();
        for (Agent piAgent : migrationConfigurationResponse.getPiAgents()) {
            IntegrationObjectFilter integrationObjectFilter = new IntegrationObjectFilter(organizationId, piAgent.getId());
            integrationObjectFilter.setCountOfObjectsOnPage(0);
            integrationObjectFilter.setCountOfSkippedObjects(0);
            integrationObjectFilter.setDeleted(false);
            integrationObjectFilter.setObjectTypes(Arrays.asList(IntegrationObjectType.ICO, IntegrationObjectType.RECEIVER_DETERMINATION));
            piIntegrationObjects.addAll(integrationObjectServiceFacade.getIntegrationObjectsByFilter(integrationObjectFilter).getIntegrationObjects());
        }
        return piIntegrationObjects.stream().filter(IntegrationObject::checkIfProObjectIsPrimary).collect(Collectors.toList());
    }

    /**
     * Tags reach PI objects through tracked object groups. The method collects the group ids,
     * fetches the tag-to-group links, groups the tag ids by group and loads every referenced tag
     * in one search. Each PI object then gets its group's tags in link order, so objects in the
     * same group get the same tags.
     */
    private Map<String, List<Tag>> getPiIntegrationObjectIdToTagsMap(List<IntegrationObject> piIntegrationObjects, String organizationId) {
        Map<String, List<Tag>> piIntegrationObjectIdToTags = new HashMap<>();
        List<String> groupIds = Utils.getValuesList(piIntegrationObjects, IntegrationObject::getTrackedObjectGroupId);
        List<TagToTrackedObjectGroupLink> links = tagDao.selectTagToTrackedObjectGroupLinksByGroupIds(groupIds);
        // Duplicates are preserved, so a tag linked twice to one group appears twice in that
        // group's list.
        Map<String, List<String>> groupIdToTagIds = Utils.buildMultiValueMapFromListPreservingDuplicates(
            links,
            TagToTrackedObjectGroupLink::getTrackedObjectGroupId,
            TagToTrackedObjectGroupLink::getTagId
        );
        TagSearchCriteria tagSearchCriteria = new TagSearchCriteria(organizationId);
        tagSearchCriteria.setTagIds(Utils.getValuesList(links, TagToTrackedObjectGroupLink::getTagId));
        List<Tag> allTags = tagDao.searchByCriteria(tagSearchCriteria);
        Map<String, Tag> tagMap = Utils.buildIdToObjectMap(allTags, Tag::getId);
        for (IntegrationObject piIntegrationObject : piIntegrationObjects) {
            // A PI object whose group has no links still gets an entry, an empty list, so later
            // lookups by id find a list rather than null.
            List<String> tagIdsRelatedToTrackedObject = groupIdToTagIds.getOrDefault(piIntegrationObject.getTrackedObjectGroupId(), Collections.emptyList());
            List<Tag> tags = new ArrayList<>();
            for (String tagId : tagIdsRelatedToTrackedObject) {
                tags.add(tagMap.get(tagId));
            }
            piIntegrationObjectIdToTags.put(piIntegrationObject.getId(), tags);
        }
        return piIntegrationObjectIdToTags;
    }

    /**
     * Collects non-deleted IFLOW and CHAIN objects from every given agent, with no primary-object
     * filter. It is called once for the development agents and once for the production agents.
     */
    private List<IntegrationObject> getCpiIFlows(String organizationId, List<Agent> agents) {
        List<IntegrationObject> cpiIflows = new ArrayList<>();
        for (Agent agent : agents) {
            IntegrationObjectFilter integrationObjectFilter = new IntegrationObjectFilter(organizationId, agent.getId());
            integrationObjectFilter.setCountOfObjectsOnPage(0);
            integrationObjectFilter.setCountOfSkippedObjects(0);
            integrationObjectFilter.setDeleted(false);
            integrationObjectFilter.setObjectTypes(Arrays.asList(IntegrationObjectType.IFLOW, IntegrationObjectType.CHAIN));
            cpiIflows.addAll(integrationObjectServiceFacade.getIntegrationObjectsByFilter(integrationObjectFilter).getIntegrationObjects());
        }
        return cpiIflows;
    }

    /**
     * Keeps a PI object only if at least one of its tag ids appears in the filter. An object with
     * no tags, or no map entry, returns false, so untagged objects are dropped whenever a filter
     * is given.
     */
    private boolean filterPiIntegrationObjectByTags(
        IntegrationObject piIntegrationObject,
        Map<String, List<Tag>> piIntegrationObjectIdToTags,
        List<String> tagIdsFilter) {
        List<Tag> piIntegrationObjectTags = piIntegrationObjectIdToTags.get(piIntegrationObject.getId());
        if (CollectionUtils.isEmpty(piIntegrationObjectTags)) {
            return false;
        }
        List<String> piIntegrationObjectTagIds = Utils.getValuesList(piIntegrationObjectTags, Tag::getId);
        return CollectionUtils.containsAny(piIntegrationObjectTagIds, tagIdsFilter);
    }


}
