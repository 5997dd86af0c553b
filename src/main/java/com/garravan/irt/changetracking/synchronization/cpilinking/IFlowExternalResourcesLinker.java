/*
 * Links one iFlow tracked object to the other tracked objects it depends on and records the
 * outcome in shared state from an IFlowLinkingContext. Artifact references in the iFlow's
 * additional data are resolved by type and bundle symbolic name against preloaded objects. Sender
 * URLs of the iFlow are matched against interface determination objects and against inbound
 * conversion endpoint values to reach partner directory objects. A link is written through
 * TrackedObjectDao only when it is not in the set of existing links; every resolved link is added
 * to processed-link sets and each write increments a shared counter. Unresolved or unsupported
 * references are stored on the iFlow, which is updated only when that data changed.
 */
package com.garravan.irt.changetracking.synchronization.cpilinking;

import com.garravan.irt.changetracking.synchronization.dto.IFlowLinkingContext;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.ctt.CpiArtifactReference;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class IFlowExternalResourcesLinker {

    private static final Logger log = LoggerFactory.getLogger(IFlowExternalResourcesLinker.class);

    /**
     * Used to write new links and to update the iFlow when its reference warnings change.
     */
    private final TrackedObjectDao trackedObjectDao;

    /**
     * Mutates the context's sets, list and counter in place, so callers that run it over many
     * iFlows accumulate processed links, warnings and the new-link count across all of them;
     * batchMode is passed unchanged to each addLinkToTrackedObject call.
     */
    public void createIFlowLinks(TrackedObject iFlow, IFlowLinkingContext iFlowLinkingContext,
                                 Set<TrackedObjectToTrackedObjectLink> processedIFlowsToPartnerDirDependencies, boolean batchMode) {
        log.debug("#createIFlowLinks: iFlow to process={}", iFlow.getName());
        Map<TrackedObjectType, Map<String, TrackedObject>> objectTypeToMapOfObjectNameToObjectMap = iFlowLinkingContext.getObjectTypeToMapOfObjectNameToObjectMap();
        Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks = iFlowLinkingContext.getProcessedTrackedObjectLinks();
        List<String> linkingObjectsWarnings = iFlowLinkingContext.getLinkingObjectsWarnings();
        Set<String> idsOfProcessedIFlows = iFlowLinkingContext.getIdsOfProcessedIFlows();
        Set<TrackedObjectToTrackedObjectLink> existentTrackedObjectLinks = iFlowLinkingContext.getExistentTrackedObjectLinks();
        List<TrackedObject> interfaceDeterminationObjects = iFlowLinkingContext.getInterfaceDeterminationObjects();
        Map<String, TrackedObject> payloadIdToInboundConversionTrackedObject = iFlowLinkingContext.getPayloadIdToInboundConversionTrackedObject();
        List<BlobStoreEntry> inboundConversionEndpointValues = iFlowLinkingContext.getInboundConversionEndpointValues();
        MutableInt newLinksCounter = iFlowLinkingContext.getNewLinksCounter();

        // Artifact references are linked first, then partner directory dependencies; the two steps
        // share the processed-link set and counter.
        processArtifactReferences(processedTrackedObjectLinks, linkingObjectsWarnings, iFlow, existentTrackedObjectLinks,
            objectTypeToMapOfObjectNameToObjectMap, newLinksCounter, batchMode);

        processPartnerDirDependencies(processedTrackedObjectLinks, processedIFlowsToPartnerDirDependencies,
            iFlow, existentTrackedObjectLinks, interfaceDeterminationObjects, payloadIdToInboundConversionTrackedObject, inboundConversionEndpointValues,
            newLinksCounter, batchMode);

        // The iFlow id is recorded only after both steps return, so an exception in either leaves
        // it out of the processed ids.
        idsOfProcessedIFlows.add(iFlow.getId());
    }

    /**
     * Stops early when the iFlow has no sender metadata or none of its entries has a non-blank
     * URL, so no partner directory links are made for it.
     */
    private void processPartnerDirDependencies(Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                               Set<TrackedObjectToTrackedObjectLink> processedIFlowsToPartnerDirDependencies,
                                               TrackedObject iFlow, Set<TrackedObjectToTrackedObjectLink> existentTrackedObjectLinks,
                                               List<TrackedObject> interfaceDeterminationObjects,
                                               Map<String, TrackedObject> payloadIdToInboundConversionTrackedObject,
                                               List<BlobStoreEntry> inboundConversionEndpointValues,
                                               MutableInt newLinksCounter, boolean batchMode) {
        log.debug("start processPartnerDirDependencies for iflow {}", iFlow);

        List<SenderMetadata> senderMetadataList = iFlow.getDeserializedAdditionalData().getSenderMetadataList();

        if (CollectionUtils.isEmpty(senderMetadataList)) {
            log.debug("senderMetadata list is empty for iflow {}", iFlow.getName());
            return;
        }

        // Null, empty and whitespace-only URLs are dropped, so a blank URL can never match a
        // partner directory object.
        List<String> senderUrls = senderMetadataList.stream()
            .map(SenderMetadata::getUrl)
            .filter(StringUtils::isNotBlank)
            .collect(Collectors.toList());

        if (CollectionUtils.isEmpty(senderUrls)) {
            log.debug("senderUrls list is empty for iflow {}", iFlow.getName());
            return;
        }

        // Both sources are matched against the same URL list; if one object were reached through
        // both, the second pass would find the link already recorded in the processed sets and
        // would not write it again.
        processInterfaceDeterminationObjects(processedIFlowsToPartnerDirDependencies,
            processedTrackedObjectLinks, senderUrls, interfaceDeterminationObjects, iFlow, existentTrackedObjectLinks, newLinksCounter, batchMode);

        processInboundConversionEndpoints(processedIFlowsToPartnerDirDependencies,
            processedTrackedObjectLinks, senderUrls, inboundConversionEndpointValues, payloadIdToInboundConversionTrackedObject,
            iFlow, existentTrackedObjectLinks, newLinksCounter, batchMode);
    }

    private void processInterfaceDeterminationObjects(Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                                      Set<TrackedObjectToTrackedObjectLink> processedIFlowsToPartnerDirDependencies,
                                                      List<String> senderUrls, List<TrackedObject> interfaceDeterminationObjects,
                                                      TrackedObject iFlow, Set<TrackedObjectToTrackedObjectLink> existentTrackedObjectLinks,
                                                      MutableInt newLinksCounter, boolean batchMode) {
        log.debug("#processInterfaceDeterminationObjects for iFlow={}", iFlow.getName());

        // Matching is exact string equality between the object's interface determination URL and a
        // sender URL, with no normalisation of case or trailing slashes.
        interfaceDeterminationObjects.stream()
            .filter(interfaceDeterminationObject -> senderUrls.contains(interfaceDeterminationObject.getDeserializedAdditionalData().getInterfaceDeterminationUrl()))
            .collect(Collectors.toList())
            .forEach(interfaceDeterminationObject -> linkIFlowWithPdObject(processedIFlowsToPartnerDirDependencies, processedTrackedObjectLinks, iFlow,
                interfaceDeterminationObject, newLinksCounter, existentTrackedObjectLinks, batchMode));
    }

    private void processInboundConversionEndpoints(Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                                   Set<TrackedObjectToTrackedObjectLink> processedIFlowsToPartnerDirDependencies,
                                                   List<String> senderUrls, List<BlobStoreEntry> inboundConversionEndpointValues,
                                                   Map<String, TrackedObject> payloadIdToInboundConversionTrackedObject, TrackedObject iFlow,
                                                   Set<TrackedObjectToTrackedObjectLink> existentTrackedObjectLinks, MutableInt newLinksCounter,
                                                   boolean batchMode) {
        log.debug("#processInboundConversionEndpoints for iFlow={}", iFlow.getName());

        // Each endpoint value's decompressed payload, read as UTF-8, is compared with the sender
        // URLs; a match is then resolved to its tracked object through the entry's id.
        inboundConversionEndpointValues.stream()
            .filter(inboundConversionEndpointValue -> senderUrls.contains(new String(inboundConversionEndpointValue.getDecompressedPayload(), StandardCharsets.UTF_8)))
            .forEach(inboundConversionEndpointValue -> {
                TrackedObject inboundConversionTrackedObject = payloadIdToInboundConversionTrackedObject.get(inboundConversionEndpointValue.getId());
                // An endpoint value with no tracked object under its id is skipped without a
                // warning.
                if (!Optional.ofNullable(inboundConversionTrackedObject).isPresent()) {
                    return;
                }
                linkIFlowWithPdObject(processedIFlowsToPartnerDirDependencies, processedTrackedObjectLinks, iFlow,
                    inboundConversionTrackedObject, newLinksCounter, existentTrackedObjectLinks, batchMode);
            });
    }

    /**
     * Builds the iFlow-to-object link and writes it only when it is neither among the existing
     * links nor already in the processedTrackedObjectLinks parameter, counting each write once.
     */
    private void linkIFlowWithPdObject(Set<TrackedObjectToTrackedObjectLink> processedIFlowsToPartnerDirDependencies,
                                       Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks, TrackedObject iFlow,
                                       TrackedObject partnerDirObject, MutableInt newLinksCounter,
                                       Set<TrackedObjectToTrackedObjectLink> existentTrackedObjectLinks, boolean batchMode) {
        TrackedObjectToTrackedObjectLink iFlowLinkToPartnerDirLink = new TrackedObjectToTrackedObjectLink(iFlow.getId(), partnerDirObject.getId());
        // An already existing link is not written again and does not raise the counter, but is
        // still recorded below.
        if (existentTrackedObjectLinks.contains(iFlowLinkToPartnerDirLink)) {
            log.debug("existentTrackedObjectLink {} already exist", iFlowLinkToPartnerDirLink);
        } else if (!processedTrackedObjectLinks.contains(iFlowLinkToPartnerDirLink)) {
            trackedObjectDao.addLinkToTrackedObject(iFlowLinkToPartnerDirLink, batchMode);
            log.debug("new link added between iFlow and pd params {}", iFlowLinkToPartnerDirLink);
            newLinksCounter.increment();
        }

        // Recorded in both sets whichever branch ran, so later calls for the same pair skip the
        // write.
        storeProcessedIFlowLinksCollections(processedIFlowsToPartnerDirDependencies, processedTrackedObjectLinks, iFlowLinkToPartnerDirLink);
    }

    private void storeProcessedIFlowLinksCollections(Set<TrackedObjectToTrackedObjectLink> processedIFlowsToPartnerDirDependencies,
                                                     Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                                     TrackedObjectToTrackedObjectLink iFlowLinkToPartnerDirLink) {
        processedTrackedObjectLinks.add(iFlowLinkToPartnerDirLink);
        processedIFlowsToPartnerDirDependencies.add(iFlowLinkToPartnerDirLink);
    }

    /**
     * For each reference, an unsupported type goes to one set, a supported type with no matching
     * object goes to another, and a resolved one is linked. Each non-empty set produces a warning
     * and replaces the matching list on the iFlow; an empty set clears a list left from an earlier
     * run.
     */
    private void processArtifactReferences(Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks,
                                           List<String> linkingObjectsWarnings, TrackedObject iFlow,
                                           Set<TrackedObjectToTrackedObjectLink> existentTrackedObjectLinks,
                                           Map<TrackedObjectType, Map<String, TrackedObject>> objectTypeToMapOfObjectNameToObjectMap,
                                           MutableInt newLinksCounter, boolean batchMode) {
        log.debug("start processArtifactReferences for iflow {}", iFlow.getName());

        TrackedObject.AdditionalData iFlowAdditionalData = iFlow.getDeserializedAdditionalData();
        Set<CpiArtifactReference> references = iFlowAdditionalData.getArtifactReferences();
        Set<CpiArtifactReference> notFoundReferences = new HashSet<>();
        Set<CpiArtifactReference> notSupportedReferences = new HashSet<>();
        for (CpiArtifactReference reference : references) {
            if (!TrackedObjectType.supportsCpiReferenceType(reference.getType())) {
                notSupportedReferences.add(reference);
                continue;
            }

            TrackedObjectType referenceType = TrackedObjectType.determineCpiExternalResourcesTypeByCpiReferenceType(reference.getType());
            // An object type with no preloaded objects falls back to an empty map, so the lookup
            // returns null and the reference is counted as not found rather than failing.
            TrackedObject referenceObject = objectTypeToMapOfObjectNameToObjectMap
                .getOrDefault(referenceType, new HashMap<>())
                .get(reference.getBundleSymbolicName());

            if (referenceObject == null) {
                notFoundReferences.add(reference);
                continue;
            }
            TrackedObjectToTrackedObjectLink trackedObjectToTrackedObjectLink = new TrackedObjectToTrackedObjectLink(iFlow.getId(), referenceObject.getId());
            // Added to the processed set before the existence check, so links that already exist
            // are recorded as processed too.
            processedTrackedObjectLinks.add(trackedObjectToTrackedObjectLink);

            if (!existentTrackedObjectLinks.contains(trackedObjectToTrackedObjectLink)) {
                trackedObjectDao.addLinkToTrackedObject(trackedObjectToTrackedObjectLink, batchMode);
                newLinksCounter.increment();
            }
        }
        // Tracks whether the iFlow's additional data changed, so the DAO update below runs only
        // when needed.
        boolean updateIFlowTrackedObject = false;
        if (!notFoundReferences.isEmpty()) {
            // Each not-found reference is shown as type and name, joined by commas, e.g.
            // references (T1, a) and (T2, b) give "...: T1 a, T2 b", in the set's iteration order.
            String errorMessage = String.format("Couldn't find linked external resources for IFlow with name %s: %s", iFlow.getName(),
                notFoundReferences.stream()
                    .map(reference -> String.format("%s %s", reference.getType(), reference.getName()))
                    .collect(Collectors.joining(", "))
            );
            linkingObjectsWarnings.add(errorMessage);
            iFlowAdditionalData.setNotFoundArtifactReferences(notFoundReferences);
            updateIFlowTrackedObject = true;
            log.warn(errorMessage);
        } else if (!iFlowAdditionalData.getNotFoundArtifactReferences().isEmpty()) {
            iFlowAdditionalData.getNotFoundArtifactReferences().clear();
            updateIFlowTrackedObject = true;
        }
        if (!notSupportedReferences.isEmpty()) {
            String errorMessage = String.format("IFlow with name %s has references that are not supported: %s", iFlow.getName(),
                notSupportedReferences.stream()
                    .map(reference -> String.format("%s %s", reference.getType(), reference.getName()))
                    .collect(Collectors.joining(", "))
            );
            iFlowAdditionalData.setNotSupportedArtifactReferences(notSupportedReferences);
            linkingObjectsWarnings.add(errorMessage);
            updateIFlowTrackedObject = true;
            log.warn(errorMessage);
        } else if (!iFlowAdditionalData.getNotSupportedArtifactReferences().isEmpty()) {
            iFlowAdditionalData.getNotSupportedArtifactReferences().clear();
            updateIFlowTrackedObject = true;
        }

        // The additional data is serialized before the update so the changed reference sets are
        // written with the object.
        if (updateIFlowTrackedObject) {
            iFlow.serializeAdditionalData();
            trackedObjectDao.update(iFlow);
        }
    }

    /**
     * The DAO arrives by constructor injection, as the class is a Spring service.
     */
    public IFlowExternalResourcesLinker(final TrackedObjectDao trackedObjectDao) {
        this.trackedObjectDao = trackedObjectDao;
    }
}
