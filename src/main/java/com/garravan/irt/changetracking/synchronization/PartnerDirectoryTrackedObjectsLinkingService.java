/*
 * Rebuilds parent-child links between an agent's tracked objects after a synchronization.
 * Integration flows are linked to partner directory parameters, and receiverDetermination
 * parameters are linked to the parameters whose pid they cover. The public entry point either
 * recomputes links for all latest parameters of each synchronized parameter type, deleting stale
 * links first, or only links the parameters created or updated in this run. Both paths go through
 * linkTrackedObjects, which runs the iFlow step and then the receiverDetermination step over the
 * same parameter list. One set of links written in the current run is passed down to every call,
 * so addLinkToTrackedObject writes each link once and the forced path keeps those links out of
 * later deletions.
 */
package com.garravan.irt.changetracking.synchronization;

import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.BlobStoreEntrySearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectPagePaginationSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResultItem;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.partnerdirectory.utils.PartnerDirectoryParameterNameManagerUtils;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds no mutable state beyond the two DAOs; the per-run set of written links is created inside
 * each path and passed down explicitly.
 */
@Service
public class PartnerDirectoryTrackedObjectsLinkingService {

    private static final Logger log = LoggerFactory.getLogger(PartnerDirectoryTrackedObjectsLinkingService.class);
    /**
     * Passed as the bound argument to the composite-key link delete; nothing else here reads it.
     */
    private static final int MAX_PARAM_NUMBER = 1000;

    private final TrackedObjectDao trackedObjectDao;
    private final BlobStoreEntryDao blobStoreEntryDao;

    /**
     * Deletes and inserts of a forced rebuild share this one transaction, so a runtime exception
     * while linking also rolls back the deletions. processedIFlowsToPartnerDirDependencies is read
     * only on the forced path, where links in it are spared from deletion; the incremental path
     * ignores it.
     */
    @Transactional
    public void buildLinksBetweenPartnerDirectoryTrackedObjects(CttSynchronizationResult synchronizationResult,
                                                                Set<TrackedObjectToTrackedObjectLink> processedIFlowsToPartnerDirDependencies,
                                                                Agent agent) {
        log.debug("#buildLinksBetweenPartnerDirectoryTrackedObjects: start linking pd objects, agent={}", agent);
        // Always true here; every DAO call below receives it unchanged.
        boolean batchMode = true;
        // Forced mode recomputes links for every latest parameter of each synchronized type;
        // otherwise only the ids reported as created or updated are relinked.
        if (synchronizationResult.isRebuildLinksForcefully()) {
            updateLinksBetweenAllLatestObjects(synchronizationResult, processedIFlowsToPartnerDirDependencies, agent, batchMode);
        } else {
            updateChangedTrackedObjectsLinks(synchronizationResult, agent, batchMode);
        }
    }

    /**
     * Per parameter type: loads every latest, non-deleted partner directory object of that type
     * for the agent, deletes their current links to other latest objects of the agent, then links
     * them again from scratch. processedTrackedObjectLinks survives across loop turns, so links
     * written while handling one type are excluded from the deletion computed for the next type.
     */
    private void updateLinksBetweenAllLatestObjects(CttSynchronizationResult synchronizationResult,
                                                    Set<TrackedObjectToTrackedObjectLink> processedIFlowsToPartnerDirDependencies,
                                                    Agent agent,
                                                    boolean batchMode) {
        Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks = new HashSet<>();
        for (Map.Entry<String, CttSynchronizationResultItem> entry : synchronizationResult.getObjectsInfo().entrySet()) {
            final String objectType = entry.getKey();
            final CttSynchronizationResultItem resultItem = entry.getValue();
            // Only BINARY_PARAMETER and STRING_PARAMETER entries are relinked; the map key serves
            // only for logging.
            if (!resultItem.getObjectType().equals(TrackedObjectType.BINARY_PARAMETER) && !resultItem.getObjectType().equals(TrackedObjectType.STRING_PARAMETER)) {
                log.debug("linking was skipped for objectType {}", objectType);
                continue;
            }
            // No id filter: every latest, non-deleted object of this type for the agent, not just
            // those touched by this synchronization.
            List<TrackedObject> latestTrackedObjects = trackedObjectDao.searchByCriteria(createTrackedObjectSearchCriteria(resultItem.getObjectType(), agent), batchMode);
            // Spares links already written in this run for an earlier type and links listed in
            // processedIFlowsToPartnerDirDependencies.
            Set<TrackedObjectToTrackedObjectLink> trackedObjectToTrackedObjectLinksToDelete = aggregateLinksToDelete(latestTrackedObjects,
                processedIFlowsToPartnerDirDependencies,
                processedTrackedObjectLinks,
                agent,
                batchMode
            );
            // Skipped when nothing qualifies, so no empty delete reaches the DAO.
            if (CollectionUtils.isNotEmpty(trackedObjectToTrackedObjectLinksToDelete)) {
                log.debug("proceed to delete {} links", trackedObjectToTrackedObjectLinksToDelete.size());
                trackedObjectDao.deleteTrackedObjectLinksUsingCompositeKey(trackedObjectToTrackedObjectLinksToDelete, MAX_PARAM_NUMBER, batchMode);
            }
            // Must follow the delete. If it ran first, the existing-link checks in the linking
            // steps would see the old links and skip them; the delete would then remove them,
            // because they never entered the processed set.
            linkTrackedObjects(processedTrackedObjectLinks, latestTrackedObjects, resultItem.getObjectType(), agent, batchMode);
        }
        log.debug("{} were totally processed", processedTrackedObjectLinks.size());
    }

    /**
     * Collects links where any given object is the parent and links where any is the child, each
     * kept only if its other end is a latest object of the agent. Links present in either
     * exclusion set are then dropped, by the link type's equals and hashCode. Example: link P->C,
     * with P among the latest ids and C a latest object of the agent, is returned unless it was
     * written earlier in this run or appears in processedIFlowsToPartnerDirDependencies.
     */
    private Set<TrackedObjectToTrackedObjectLink> aggregateLinksToDelete(List<TrackedObject> latestTrackedObjects,
                                                                         Set<TrackedObjectToTrackedObjectLink> processedIFlowsToPartnerDirDependencies,
                                                                         Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                                                         Agent agent,
                                                                         boolean batchMode) {
        List<String> latestTrackedObjectsIds = latestTrackedObjects.stream()
            .map(TrackedObject::getId)
            .collect(Collectors.toList());

        Set<TrackedObjectToTrackedObjectLink> linksWithChangedTrackedObjectAsParentForDeletion = findLinkWithChangedTrackedObjectAsParentForDeletion(
            latestTrackedObjectsIds,
            agent,
            batchMode
        );
        Set<TrackedObjectToTrackedObjectLink> linksWithChangedTrackedObjectAsChildForDeletion = findLinkWithChangedTrackedObjectAsChildForDeletion(
            latestTrackedObjectsIds,
            agent,
            batchMode
        );
        // Merging into a set counts once a link whose both ends are in the list, even though both
        // lookups return it.
        Set<TrackedObjectToTrackedObjectLink> mergedLinks = new HashSet<>(linksWithChangedTrackedObjectAsParentForDeletion);
        mergedLinks.addAll(linksWithChangedTrackedObjectAsChildForDeletion);

        return mergedLinks.stream()
            .filter(trackedObjectToTrackedObjectLink -> !processedIFlowsToPartnerDirDependencies.contains(trackedObjectToTrackedObjectLink))
            .filter(trackedObjectToTrackedObjectLink -> !processedTrackedObjectLinks.contains(trackedObjectToTrackedObjectLink))
            .collect(Collectors.toSet());
    }

    /**
     * isParent selects which column of the link is matched against the ids and which column names
     * the other end. The other ends are resolved through a search limited to the agent's latest
     * objects, and only links whose other end comes back are kept. Links pointing to objects the
     * search does not return stay untouched.
     */
    private Set<TrackedObjectToTrackedObjectLink> findLinksForDeletion(List<String> latestTrackedObjectsIds,
                                                                       Agent agent,
                                                                       boolean isParent,
                                                                       boolean batchMode) {
        Set<TrackedObjectToTrackedObjectLink> latestTrackedObjectsLinks = new HashSet<>();
        Set<String> dependentIds;
        if (isParent) {
            latestTrackedObjectsLinks.addAll(trackedObjectDao.getTrackedObjectToTrackedObjectLinksByParentIds(latestTrackedObjectsIds, batchMode));
            dependentIds = latestTrackedObjectsLinks.stream()
                .map(TrackedObjectToTrackedObjectLink::getChildId)
                .collect(Collectors.toSet());
        } else {
            latestTrackedObjectsLinks.addAll(trackedObjectDao.getTrackedObjectToTrackedObjectLinksByChildIds(latestTrackedObjectsIds, batchMode));
            dependentIds = latestTrackedObjectsLinks.stream()
                .map(TrackedObjectToTrackedObjectLink::getParentId)
                .collect(Collectors.toSet());
        }

        // Uses the Set-based criteria overload, which sets only agent, latest flag and ids, so
        // other ends of any type, such as iFlows, are found.
        Map<String, TrackedObject> idToDependentObject = trackedObjectDao.searchByCriteria(createTrackedObjectSearchCriteria(dependentIds, agent)).stream()
            .collect(Collectors.toMap(TrackedObject::getId, Function.identity()));

        return latestTrackedObjectsLinks.stream()
            .filter(trackedObjectToTrackedObjectLink -> idToDependentObject.containsKey(
                isParent ? trackedObjectToTrackedObjectLink.getChildId() : trackedObjectToTrackedObjectLink.getParentId())
            )
            .collect(Collectors.toSet());
    }

    /**
     * This and the next method only fix the isParent flag of findLinksForDeletion; true here, so
     * links from the listed objects to their children are returned.
     */
    private Set<TrackedObjectToTrackedObjectLink> findLinkWithChangedTrackedObjectAsParentForDeletion(List<String> latestTrackedObjectsIds,
                                                                                                      Agent agent,
                                                                                                      boolean batchMode) {
        return findLinksForDeletion(latestTrackedObjectsIds, agent, true, batchMode);
    }

    private Set<TrackedObjectToTrackedObjectLink> findLinkWithChangedTrackedObjectAsChildForDeletion(List<String> latestTrackedObjectsIds,
                                                                                                     Agent agent,
                                                                                                     boolean batchMode) {
        return findLinksForDeletion(latestTrackedObjectsIds, agent, false, batchMode);
    }

    /**
     * Incremental path: for each parameter type with at least one created or updated id, loads
     * those objects as latest, non-deleted partner directory objects of that type and links them.
     * This path only adds links; no delete is issued.
     */
    private void updateChangedTrackedObjectsLinks(CttSynchronizationResult synchronizationResult, Agent agent, boolean batchMode) {
        Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks = new HashSet<>();
        for (Map.Entry<String, CttSynchronizationResultItem> entry : synchronizationResult.getObjectsInfo().entrySet()) {
            final String objectType = entry.getKey();
            final CttSynchronizationResultItem resultItem = entry.getValue();
            if (shouldSkipPdParameterLinking(resultItem)) {
                log.debug("linking was skipped for objectType {}", objectType);
                continue;
            }
            // Created ids are taken as they are, and the right element of each updated pair is
            // appended, so created [a] and updated [(x, b)] give [a, b].
            List<String> trackedObjectIds = new ArrayList<>(resultItem.getCreatedObjectIds());
            trackedObjectIds.addAll(Utils.getValuesList(resultItem.getUpdatedObjectIds(), Pair::getRight));
            log.debug("{} objects of type {} were created or updated", trackedObjectIds.size(), objectType);
            // The criteria also apply the agent, latest and non-deleted filters, so ids of objects
            // that are not latest or are deleted drop out here.
            List<TrackedObject> changedTrackedObjects = trackedObjectDao.searchByCriteria(createTrackedObjectSearchCriteria(trackedObjectIds, resultItem.getObjectType(), agent),batchMode);
            // Moves on to the next type when none of the ids resolve under those filters.
            if (CollectionUtils.isEmpty(changedTrackedObjects)) {
                log.debug("no changed partnerDirectory objects were fetched, agent={}", agent);
                continue;
            }
            linkTrackedObjects(processedTrackedObjectLinks, changedTrackedObjects, resultItem.getObjectType(), agent, batchMode);
        }
        log.debug("linked objects ={}", processedTrackedObjectLinks.size());
    }

    /**
     * The iFlow-to-parameter links are written first, then the receiverDetermination links. Both
     * steps share processedTrackedObjectLinks, so neither writes a link the other already wrote.
     */
    private void linkTrackedObjects(Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                    List<TrackedObject> changedTrackedObjects,
                                    TrackedObjectType objectType,
                                    Agent agent,
                                    boolean batchMode) {
        synchronizeIFlowsWithPdDependencies(processedTrackedObjectLinks, changedTrackedObjects, objectType, agent, batchMode);
        createReceiverDeterminationHierarchy(changedTrackedObjects, processedTrackedObjectLinks, agent, batchMode);
    }

    /**
     * Pages through all latest, non-deleted CPI_IFLOW objects of the agent and, for each page,
     * links iFlows to the changed parameters whose value equals one of the iFlow's sender URLs.
     * objectType picks the rule: binary parameters go to interfaceDetermination matching, any
     * other type to inbound conversion endpoint matching. The parameter list is scanned again for
     * every page.
     */
    private void synchronizeIFlowsWithPdDependencies(Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                                     List<TrackedObject> changedParentDirectoryParams,
                                                     TrackedObjectType objectType,
                                                     Agent agent,
                                                     boolean batchMode) {
        int countOfTrackedObjectsPerBatch = 1000;
        TrackedObjectPagePaginationSearchCriteria trackedObjectPagePaginationSearchCriteria = createIFlowTrackedObjectSearchCriteria(agent, countOfTrackedObjectsPerBatch);
        int totalCountOfTrackedObjects = trackedObjectDao.getCountOfObjects(trackedObjectPagePaginationSearchCriteria, batchMode);
        // Ceiling division: 2500 iFlows with pages of 1000 give (2500 + 999) / 1000 = 3 pages, at
        // skips 0, 1000 and 2000. Zero iFlows give no page and so no iFlow linking at all.
        int countOfIterations = (totalCountOfTrackedObjects + countOfTrackedObjectsPerBatch - 1) / countOfTrackedObjectsPerBatch;
        for (int ind = 0; ind < countOfIterations; ind++) {
            // The same criteria object is reused and only its skip offset moves, so its page size
            // must stay equal to countOfTrackedObjectsPerBatch.
            trackedObjectPagePaginationSearchCriteria.setCountOfSkippedObjects(ind * countOfTrackedObjectsPerBatch);
            List<TrackedObject> iFlows = trackedObjectDao.getObjectsOnPage(trackedObjectPagePaginationSearchCriteria, batchMode);
            // iFlows with a null or empty sender metadata list are dropped, and null metadata
            // entries are skipped. The URLs themselves are kept as returned.
            Map<String, List<String>> iFlowIdToSenderUrls = iFlows.stream()
                .filter(trackedObject -> CollectionUtils.isNotEmpty(trackedObject.getDeserializedAdditionalData().getSenderMetadataList()))
                .collect(Collectors.toMap(
                    AbstractEntity::getId,
                    trackedObject -> trackedObject.getDeserializedAdditionalData().getSenderMetadataList().stream()
                        .filter(Objects::nonNull)
                        .map(SenderMetadata::getUrl)
                        .collect(Collectors.toList())
                ));

            // Existing links are read only for this page's iFlows, keyed by iFlow id as parent, so
            // links already stored are not written again.
            Map<String, List<String>> existingIFlowIdToLinks = trackedObjectDao.getTrackedObjectToTrackedObjectLinksByParentIds(new ArrayList<>(iFlowIdToSenderUrls.keySet()), batchMode).stream()
                .collect(Collectors.groupingBy(
                    TrackedObjectToTrackedObjectLink::getParentId,
                    Collectors.mapping(TrackedObjectToTrackedObjectLink::getChildId, Collectors.toList())
                ));
            // Each call gets a list of a single type, so this check chooses the rule for the whole
            // batch.
            if (objectType.equals(TrackedObjectType.BINARY_PARAMETER)) {
                processIFlowAndInterfaceDeterminationLinking(processedTrackedObjectLinks, changedParentDirectoryParams, iFlowIdToSenderUrls, existingIFlowIdToLinks, batchMode);
            } else {
                processIFlowAndInboundConversionEndpointLinking(processedTrackedObjectLinks, changedParentDirectoryParams, iFlowIdToSenderUrls, existingIFlowIdToLinks, agent, batchMode);
            }
        }
    }

    /**
     * Keeps STRING_PARAMETER objects whose param id, parsed from the name, is
     * InboundConversionEndpoint, and loads their payloads in one blob store query. Every iFlow of
     * the page whose sender URL list holds the decoded payload as an exact element gets a link
     * with the endpoint as child.
     */
    private void processIFlowAndInboundConversionEndpointLinking(Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                                                 List<TrackedObject> changedParentDirectoryParams,
                                                                 Map<String, List<String>> iFlowIdToSenderUrls,
                                                                 Map<String, List<String>> existingIFlowIdToLinks,
                                                                 Agent agent,
                                                                 boolean batchMode) {
        List<TrackedObject> inboundConversionEndpoints = changedParentDirectoryParams.stream()
            .filter(changedParentDirectoryParam -> {
                String changedParentDirectoryPid = PartnerDirectoryParameterNameManagerUtils.retrieveParamIdFromName(changedParentDirectoryParam.getName());
                // The param id is compared against a fixed, case-sensitive literal.
                return changedParentDirectoryParam.getObjectType().equals(TrackedObjectType.STRING_PARAMETER) && changedParentDirectoryPid.equals("InboundConversionEndpoint");
            })
            .collect(Collectors.toList());
        Set<String> payloadIds = inboundConversionEndpoints.stream()
            .map(TrackedObject::getPayloadId)
            .collect(Collectors.toSet());
        // Keyed by blob entry id, which is what getPayloadId holds, so each endpoint finds its
        // payload by lookup; a payload shared by several endpoints is fetched once through the id
        // set.
        Map<String, BlobStoreEntry> payloadIdToBlobStoreEntry = fetchBlobStoreEntries(agent, payloadIds, batchMode)
            .stream()
            .collect(Collectors.toMap(AbstractEntity::getId, Function.identity()));
        for (TrackedObject inboundConversionEndpoint : inboundConversionEndpoints) {
            BlobStoreEntry blobStoreEntry = payloadIdToBlobStoreEntry.get(inboundConversionEndpoint.getPayloadId());
            // The bytes are decoded as UTF-8 and compared verbatim, so surrounding whitespace or a
            // trailing newline would keep the value from matching any URL.
            String inboundConversionValue = new String(blobStoreEntry.getDecompressedPayload(), StandardCharsets.UTF_8);
            // Entries whose URL list is null are passed over; List.contains needs a whole URL to
            // be equal, not a prefix.
            iFlowIdToSenderUrls.entrySet().stream()
                .filter(
                    iFlowIdsToSenderUrlEntry -> Optional.ofNullable(iFlowIdsToSenderUrlEntry).isPresent()
                        && Optional.ofNullable(iFlowIdsToSenderUrlEntry.getValue()).isPresent()
                        && iFlowIdsToSenderUrlEntry.getValue().contains(inboundConversionValue))
                .forEach(entry -> {
                    String iFlowId = entry.getKey();
                    String inboundConversionEndpointId = inboundConversionEndpoint.getId();
                    // Skips pairs already linked in storage; pairs already written in this run are
                    // caught inside addLinkToTrackedObject.
                    if (!existingIFlowIdToLinks.containsKey(iFlowId) || !existingIFlowIdToLinks.get(iFlowId).contains(inboundConversionEndpointId)) {
                        addLinkToTrackedObject(iFlowId, inboundConversionEndpointId, processedTrackedObjectLinks, batchMode);
                    }
                });
        }
    }

    /**
     * Keeps parameters whose param id from the name is interfaceDetermination and links each to
     * the iFlows whose sender URLs contain its URL. No type check is made here; the caller passes
     * only binary parameter batches.
     */
    private void processIFlowAndInterfaceDeterminationLinking(Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                                              List<TrackedObject> binaryParamTrackedObjects,
                                                              Map<String, List<String>> iFlowIdToSenderUrls,
                                                              Map<String, List<String>> existingIFlowIdToLinks,
                                                              boolean batchMode) {
        log.debug("#processIFlowAndInterfaceDeterminationLinking: binaryParamTrackedObjects count ={}", binaryParamTrackedObjects.size());
        List<TrackedObject> interfaceDeterminationParamTrackedObjects = binaryParamTrackedObjects.stream()
            .filter(batchBinaryParam -> {
                String paramId = PartnerDirectoryParameterNameManagerUtils.retrieveParamIdFromName(batchBinaryParam.getName());
                return paramId.equals("interfaceDetermination");
            })
            .collect(Collectors.toList());
        log.debug("interfaceDetermination objects count ={}", interfaceDeterminationParamTrackedObjects.size());
        for (TrackedObject interfaceDeterminationParamTrackedObject : interfaceDeterminationParamTrackedObjects) {
            linkIFlowsWithInterfaceDetermination(interfaceDeterminationParamTrackedObject, iFlowIdToSenderUrls, existingIFlowIdToLinks, processedTrackedObjectLinks, batchMode);
        }
    }

    /**
     * Scoped to the agent's organization and the given entry ids; the payload-loading search is
     * used because the inbound conversion step reads the decompressed payload.
     */
    private List<BlobStoreEntry> fetchBlobStoreEntries(Agent agent, Set<String> payloadIds, boolean batchMode) {
        BlobStoreEntrySearchCriteria blobStoreEntrySearchCriteria = new BlobStoreEntrySearchCriteria(agent.getOrganizationId());
        blobStoreEntrySearchCriteria.setBlobStoreEntryIds(new ArrayList<>(payloadIds));
        return blobStoreEntryDao.searchWithPayloadsByCriteria(blobStoreEntrySearchCriteria, batchMode);
    }

    /**
     * Loads the changed parameters' existing links from both sides, and the agent's
     * receiverDetermination binary parameters once. Each changed parameter is then linked either
     * as a receiverDetermination parent or as a possible child of those parameters.
     */
    private void createReceiverDeterminationHierarchy(List<TrackedObject> changedPartnerDirectoryParams,
                                                      Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                                      Agent agent,
                                                      boolean batchMode) {
        log.debug(
                "proceed to createReceiverDeterminationHierarchy of {} objects, already processedTrackedObjectLinks count={}",
                changedPartnerDirectoryParams.size(),
                processedTrackedObjectLinks.size()
        );
        List<String> changedPartnerDirectoryParamObjectIds =
                changedPartnerDirectoryParams.stream().map(TrackedObject::getId).collect(Collectors.toList());
        // Links where a changed parameter is the parent, grouped parent id to child ids; used when
        // the changed parameter is itself a receiverDetermination.
        Map<String, List<String>> existingChangedPDParamIdToChildrenForParent = trackedObjectDao.getTrackedObjectToTrackedObjectLinksByParentIds(new ArrayList<>(changedPartnerDirectoryParamObjectIds), batchMode).stream()
            .collect(Collectors.groupingBy(
                TrackedObjectToTrackedObjectLink::getParentId, Collectors.mapping(TrackedObjectToTrackedObjectLink::getChildId, Collectors.toList())
            ));
        // Links where a changed parameter is the child, still grouped by parent id, so lookups in
        // matchConditions by a receiverDetermination id find its stored children.
        Map<String, List<String>> existingChangedPDParamIdToChildrenForChildren = trackedObjectDao.getTrackedObjectToTrackedObjectLinksByChildIds(new ArrayList<>(changedPartnerDirectoryParamObjectIds), batchMode).stream()
            .collect(Collectors.groupingBy(
                TrackedObjectToTrackedObjectLink::getParentId, Collectors.mapping(TrackedObjectToTrackedObjectLink::getChildId, Collectors.toList())
            ));
        // Every latest, non-deleted binary partner directory parameter of the agent, read once and
        // reused for every changed parameter below.
        List<TrackedObject> binaryDirectoryParams =
                trackedObjectDao.searchByCriteria(createBinaryTrackedObjectSearchCriteria(agent), batchMode);

        List<TrackedObject> receiverDeterminationParams = binaryDirectoryParams.stream().filter(binaryDirectoryParam -> {
            String paramId = PartnerDirectoryParameterNameManagerUtils.retrieveParamIdFromTrackedObject(binaryDirectoryParam);
            // Null or blank param ids are rejected before the comparison.
            if (!StringUtils.isNotBlank(paramId)) {
                return false;
            }
            return paramId.equals("receiverDetermination");
        }).collect(Collectors.toList());

        for (TrackedObject changedPartnerDirectoryParam : changedPartnerDirectoryParams) {
            // Param id and pid are parsed from the name here, while the receiverDetermination
            // filter above uses the tracked-object variants of the same helpers.
            String changedPartnerDirectoryParamId = PartnerDirectoryParameterNameManagerUtils.retrieveParamIdFromName(changedPartnerDirectoryParam.getName());
            String changedPartnerDirectoryPid = PartnerDirectoryParameterNameManagerUtils.retrievePidFromName(changedPartnerDirectoryParam.getName());
            // A changed receiverDetermination is linked only as a parent; continue keeps it from
            // also being tested as a child of other receiverDetermination parameters.
            if (changedPartnerDirectoryParamId.equals("receiverDetermination")) {
                executeLinkingAsReceiverDetermination(changedPartnerDirectoryParam,
                        changedPartnerDirectoryPid,
                        existingChangedPDParamIdToChildrenForParent,
                        processedTrackedObjectLinks,
                        agent,
                        batchMode);
                continue;
            }
            executeLinkingAsPartnerDirectoryParamObject(changedPartnerDirectoryParam, changedPartnerDirectoryPid,
                    existingChangedPDParamIdToChildrenForChildren, processedTrackedObjectLinks, receiverDeterminationParams, batchMode);
        }
    }

    /**
     * Makes each receiverDetermination parameter whose pid covers the changed parameter's pid the
     * parent of that parameter. The pattern is built per candidate from the candidate's own pid,
     * and the full rule lives in matchConditions.
     */
    private void executeLinkingAsPartnerDirectoryParamObject(TrackedObject partnerDirectoryParamObject,
                                                             String changedPartnerDirectoryPid,
                                                             Map<String, List<String>> existingChangedPDParamIdToChildrenForChildren,
                                                             Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                                             List<TrackedObject> receiverDeterminationParams,
                                                             boolean batchMode) {
        log.debug("#executeLinkingAsPartnerDirectoryParamObject: partnerDirectoryParamObject={}", partnerDirectoryParamObject);
        receiverDeterminationParams
                .stream()
                .filter(receiverDeterminationParamTrackedObject -> {
                    String receiverDeterminationPidToMatch =
                            PartnerDirectoryParameterNameManagerUtils.retrievePidFromTrackedObject(receiverDeterminationParamTrackedObject);
                    if (StringUtils.isBlank(receiverDeterminationPidToMatch)) {
                        return false;
                    }
                    // Example: pid ACME gives ^ACME~[^~]+$, which matches ACME~EU but not
                    // ACME~EU~DE or ACMEX; ACME itself is accepted by the equality test in
                    // matchConditions.
                    String matchingPattern = String.format("^%s~[^~]+$", receiverDeterminationPidToMatch);
                    Pattern pattern = Pattern.compile(matchingPattern);
                    return matchConditions(
                            receiverDeterminationParamTrackedObject,
                            partnerDirectoryParamObject,
                            changedPartnerDirectoryPid,
                            receiverDeterminationPidToMatch,
                            existingChangedPDParamIdToChildrenForChildren,
                            pattern
                    );
                })
                .collect(Collectors.toList())
                .forEach(receiverDeterminationParam -> addLinkToTrackedObject(
                            receiverDeterminationParam.getId(),
                            partnerDirectoryParamObject.getId(),
                            processedTrackedObjectLinks,
                            batchMode
                        )
                );
    }

    /**
     * Loads every latest, non-deleted binary and string partner directory parameter of the agent.
     * The changed receiverDetermination becomes the parent of each one, other than itself, whose
     * pid equals its own pid or is its pid followed by ~ and one more segment. The full list is
     * queried again for every changed receiverDetermination in the batch.
     */
    private void executeLinkingAsReceiverDetermination(TrackedObject receiverDeterminationObject,
                                                       String receiverDeterminationParamPid,
                                                       Map<String, List<String>> existingChangedPDParamIdToChildrenForParent,
                                                       Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                                       Agent agent,
                                                       boolean batchMode) {
        log.debug("#executeLinkingAsReceiverDetermination: receiverDeterminationObject={}", receiverDeterminationObject);
        List<TrackedObject> allPartnerDirectoryParams = trackedObjectDao.searchByCriteria(createPartnerDirectoryParamsTrackedObjectSearchCriteria(agent), batchMode);
        String receiverDeterminationPidMatchingPattern = String.format("^%s~[^~]+$", receiverDeterminationParamPid);
        Pattern pattern = Pattern.compile(receiverDeterminationPidMatchingPattern);
        allPartnerDirectoryParams
                .stream()
                .filter(partnerDirectoryParamToExclude -> !partnerDirectoryParamToExclude.getId().equals(receiverDeterminationObject.getId()))
                .filter(partnerDirectoryParamToMatch -> {
                    String partnerDirectoryPid =
                            PartnerDirectoryParameterNameManagerUtils.retrievePidFromTrackedObject(partnerDirectoryParamToMatch);
                    if (StringUtils.isBlank(partnerDirectoryPid)) {
                        return false;
                    }
                    return matchConditions(
                            receiverDeterminationObject,
                            partnerDirectoryParamToMatch,
                            partnerDirectoryPid,
                            receiverDeterminationParamPid,
                            existingChangedPDParamIdToChildrenForParent,
                            pattern);
                })
                .collect(Collectors.toList())
                .forEach(partnerDirectoryParamToMatch -> addLinkToTrackedObject(
                        receiverDeterminationObject.getId(),
                        partnerDirectoryParamToMatch.getId(),
                        processedTrackedObjectLinks,
                        batchMode
                ));
    }

    /**
     * True when the candidate child's pid equals the receiverDetermination pid or fully matches
     * the pattern, and the given map holds no stored link from that receiverDetermination to the
     * candidate. A missing map entry counts as not linked. Example: pid ACME, candidate pid
     * ACME~EU, no stored children: regex true, equality false, not linked true, so the result is
     * true.
     */
    private boolean matchConditions(TrackedObject receiverDeterminationObject,
                                    TrackedObject partnerDirectoryParamToMatch,
                                    String partnerDirectoryParamPid,
                                    String receiverDeterminationParamPid,
                                    Map<String, List<String>> existingChangedPDParamIdToChildrenForParent,
                                    Pattern pattern) {
        log.debug(
                "try to matchConditions of receiverDeterminationObject {} and partnerDirectoryParamToMatch {}",
                receiverDeterminationObject,
                partnerDirectoryParamToMatch
        );
        // The pattern is tested against the candidate child's pid, never against the
        // receiverDetermination's own.
        Matcher matcher = pattern.matcher(partnerDirectoryParamPid);
        List<String> existingParentIdLinks = existingChangedPDParamIdToChildrenForParent.get(receiverDeterminationObject.getId());
        // With ^ and $ anchors and no multiline flag, find amounts to a whole-string match.
        boolean regexComparisonSuccessful = matcher.find();
        boolean equalityOfPid = receiverDeterminationParamPid.equals(partnerDirectoryParamPid);
        // A null or empty child list for this parent counts as not linked.
        boolean notAlreadyLinked = CollectionUtils.isEmpty(existingParentIdLinks) || !existingParentIdLinks.contains(partnerDirectoryParamToMatch.getId());
        return (regexComparisonSuccessful || equalityOfPid) && notAlreadyLinked;
    }

    /**
     * The URL comes from the parameter's deserialized additional data, not its name, and a blank
     * URL links nothing. Each iFlow of the page whose sender URL list contains the URL exactly
     * gets a link with the parameter as child, unless storage already has it.
     */
    private void linkIFlowsWithInterfaceDetermination(TrackedObject interfaceDeterminationTrackedObject,
                                                      Map<String, List<String>> iFlowIdToSenderUrls,
                                                      Map<String, List<String>> existingIFlowIdToLinks,
                                                      Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                                      boolean batchMode) {
        String interfaceDeterminationUrl = interfaceDeterminationTrackedObject.getDeserializedAdditionalData().getInterfaceDeterminationUrl();
        if (StringUtils.isBlank(interfaceDeterminationUrl)) {
            return;
        }
        iFlowIdToSenderUrls.entrySet().stream()
            .filter(
                iFlowIdsToSenderUrlEntry -> Optional.ofNullable(iFlowIdsToSenderUrlEntry).isPresent()
                    && Optional.ofNullable(iFlowIdsToSenderUrlEntry.getValue()).isPresent()
                    && iFlowIdsToSenderUrlEntry.getValue().contains(interfaceDeterminationUrl))
            .forEach(entry -> {
                String iFlowId = entry.getKey();
                String interfaceDeterminationTrackedObjectId = interfaceDeterminationTrackedObject.getId();
                if (!existingIFlowIdToLinks.containsKey(iFlowId) || !existingIFlowIdToLinks.get(iFlowId).contains(interfaceDeterminationTrackedObjectId))
                    addLinkToTrackedObject(iFlowId, interfaceDeterminationTrackedObjectId, processedTrackedObjectLinks, batchMode);
            });
    }

    /**
     * Writes a link at most once per run: a link already in processedTrackedObjectLinks, by the
     * link type's equals and hashCode, is skipped. The link enters the set only after the DAO call
     * returns, so a failing write leaves it unrecorded.
     */
    private void addLinkToTrackedObject(String parentId, String childId, Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks, boolean batchMode) {
        TrackedObjectToTrackedObjectLink trackedObjectToTrackedObjectLink = createTrackedObjectToTrackedObjectLink(parentId, childId);
        if (processedTrackedObjectLinks.contains(trackedObjectToTrackedObjectLink)) {
            log.debug("trackedObjectToTrackedObjectLink {} is already processed", trackedObjectToTrackedObjectLink);
            return;
        }
        trackedObjectDao.addLinkToTrackedObject(trackedObjectToTrackedObjectLink, batchMode);
        log.debug("persisted trackedObjectToTrackedObjectLink={}", trackedObjectToTrackedObjectLink);
        processedTrackedObjectLinks.add(trackedObjectToTrackedObjectLink);
    }

    /**
     * The creation date is the current time at construction, and the child id arrives as linkId.
     */
    private TrackedObjectToTrackedObjectLink createTrackedObjectToTrackedObjectLink(String parentId, String linkId) {
        TrackedObjectToTrackedObjectLink trackedObjectToTrackedObjectLink = new TrackedObjectToTrackedObjectLink();
        trackedObjectToTrackedObjectLink.setParentId(parentId);
        trackedObjectToTrackedObjectLink.setCreationDate(new Date());
        trackedObjectToTrackedObjectLink.setChildId(linkId);
        return trackedObjectToTrackedObjectLink;
    }

    /**
     * Selects the agent's latest, non-deleted CPI_IFLOW objects in its organization and sets the
     * page size once; the caller sets the skip offset per page.
     */
    private TrackedObjectPagePaginationSearchCriteria createIFlowTrackedObjectSearchCriteria(Agent agent, int countOfTrackedObjectsPerBatch) {
        return TrackedObjectPagePaginationSearchCriteria.builder(agent.getOrganizationId())
                .isLastObjects(true)
                .isDeleted(false)
                .agentIds(Collections.singletonList(agent.getId()))
                .trackedObjectTypes(Collections.singletonList(TrackedObjectType.CPI_IFLOW))
                .countOfObjectsOnPage(countOfTrackedObjectsPerBatch)
                .build();
    }

    /**
     * True for any type other than the two parameter types, and for a parameter type whose created
     * and updated id collections are both null or empty.
     */
    private boolean shouldSkipPdParameterLinking(CttSynchronizationResultItem resultItem) {
        if (!resultItem.getObjectType().equals(TrackedObjectType.BINARY_PARAMETER) && !resultItem.getObjectType().equals(TrackedObjectType.STRING_PARAMETER)) {
            return true;
        }
        return CollectionUtils.isEmpty(resultItem.getCreatedObjectIds()) && CollectionUtils.isEmpty(resultItem.getUpdatedObjectIds());
    }

    /**
     * Looks up specific partner directory objects of one type, with the agent, latest and
     * non-deleted filters from initTrackedObjectSearchCriteria.
     */
    private TrackedObjectSearchCriteria createTrackedObjectSearchCriteria(List<String> trackedObjectIds,
                                                                          TrackedObjectType trackedObjectType,
                                                                          Agent agent) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = initTrackedObjectSearchCriteria(agent);
        trackedObjectSearchCriteria.setRegistryTypes(Collections.singletonList(RegistryType.PARTNER_DIRECTORY));
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(trackedObjectType));
        trackedObjectSearchCriteria.setTrackedObjectIds(trackedObjectIds);
        return trackedObjectSearchCriteria;
    }

    /**
     * Looks up by ids only, within the agent's organization and agent and among latest objects. No
     * registry, type or deleted filter is set, so link ends of any kind resolve. The set is copied
     * into a list for the criteria.
     */
    private TrackedObjectSearchCriteria createTrackedObjectSearchCriteria(Set<String> trackedObjectIds, Agent agent) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(agent.getOrganizationId());
        trackedObjectSearchCriteria.setAgentId(agent.getId());
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setTrackedObjectIds(new ArrayList<>(trackedObjectIds));
        return trackedObjectSearchCriteria;
    }

    /**
     * Every latest, non-deleted partner directory object of one type for the agent, with no id
     * filter.
     */
    private TrackedObjectSearchCriteria createTrackedObjectSearchCriteria(TrackedObjectType trackedObjectType, Agent agent) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = initTrackedObjectSearchCriteria(agent);
        trackedObjectSearchCriteria.setRegistryTypes(Collections.singletonList(RegistryType.PARTNER_DIRECTORY));
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(trackedObjectType));
        return trackedObjectSearchCriteria;
    }

    /**
     * Both parameter types, used as the candidate children of a receiverDetermination.
     */
    private TrackedObjectSearchCriteria createPartnerDirectoryParamsTrackedObjectSearchCriteria(Agent agent) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = initTrackedObjectSearchCriteria(agent);
        trackedObjectSearchCriteria.setRegistryTypes(Collections.singletonList(RegistryType.PARTNER_DIRECTORY));
        trackedObjectSearchCriteria.setObjectTypes(Arrays.asList(TrackedObjectType.BINARY_PARAMETER, TrackedObjectType.STRING_PARAMETER));
        return trackedObjectSearchCriteria;
    }

    /**
     * Binary parameters only; the receiverDetermination candidates are drawn from these.
     */
    private TrackedObjectSearchCriteria createBinaryTrackedObjectSearchCriteria(Agent agent) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = initTrackedObjectSearchCriteria(agent);
        trackedObjectSearchCriteria.setRegistryTypes(Collections.singletonList(RegistryType.PARTNER_DIRECTORY));
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(TrackedObjectType.BINARY_PARAMETER));
        return trackedObjectSearchCriteria;
    }

    /**
     * Shared base: organization, agent, latest objects only, deleted ones excluded. Every
     * TrackedObjectSearchCriteria builder here except the Set-based lookup starts from it.
     */
    private TrackedObjectSearchCriteria initTrackedObjectSearchCriteria(Agent agent) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(agent.getOrganizationId());
        trackedObjectSearchCriteria.setAgentId(agent.getId());
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setIsDeleted(false);
        return trackedObjectSearchCriteria;
    }

    /**
     * The only constructor, so Spring supplies both DAOs through it.
     */
    public PartnerDirectoryTrackedObjectsLinkingService(
            final TrackedObjectDao trackedObjectDao,
            final BlobStoreEntryDao blobStoreEntryDao
    ) {
        this.trackedObjectDao = trackedObjectDao;
        this.blobStoreEntryDao = blobStoreEntryDao;
    }

}
