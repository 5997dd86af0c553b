/*
 * Applies one prepared version pair for a partner directory parameter to storage. A created
 * parameter gets its first tracked object and payload row. An updated one gets a new revision
 * chained to the last one. An unchanged interfaceDetermination parameter may only have its
 * interface URL refreshed, and a vanished one is flagged as deleted. Before the switch, binary
 * parameters and updated interfaceDetermination parameters have their payload downloaded and
 * wrapped in a blob store entry, which replaces the payload the pair arrived with. Stored payloads
 * are compressed unless their content type is exempt, then cleared so the tracked object row is
 * written without them; each stored version may also take over the user from the latest changed-by
 * record.
 */
package com.garravan.irt.changetracking.synchronization;

import com.garravan.commons.fileevaluator.XpathEvaluator;
import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.changetracking.CpiObjectService;
import com.garravan.irt.changetracking.synchronization.dto.PayloadDownloadResult;
import com.garravan.irt.changetracking.synchronization.retriever.PartnerDirectoryParamsRetriever;
import com.garravan.irt.common.dto.synchronization.CttObjectSynchronizationResult;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;
import com.garravan.irt.common.dto.synchronization.ObjectVersionsPair;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.ObjectVersionChangedByGarravan;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.event.TrackedObjectCreatedEvent;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.ObjectVersionChangedByGarravanDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.license.ProductLicense;

import java.io.IOException;
import java.util.Date;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.garravan.irt.changetracking.synchronization.PartnerDirectoryTrackedObjectsFactory.CONTENT_TYPES_WITHOUT_COMPRESSION;
import static com.garravan.irt.changetracking.synchronization.PartnerDirectoryTrackedObjectsFactory.createBlobStoreEntryForBinaryParam;
import static com.garravan.irt.changetracking.synchronization.PartnerDirectoryTrackedObjectsFactory.createPayloadDownloadResult;
import static com.garravan.irt.common.model.partnerdirectory.utils.PartnerDirectoryParameterNameManagerUtils.retrieveParamIdFromName;
import static com.garravan.irt.common.model.partnerdirectory.utils.PartnerDirectoryParameterNameManagerUtils.retrievePidFromName;

@Service
public class PartnerDirectoryTrackedObjectSynchronizationService {

    private static final Logger log = LoggerFactory.getLogger(PartnerDirectoryTrackedObjectSynchronizationService.class);

    /**
     * XPath selecting Service elements nested under any Interface element; the value the evaluator
     * reads with it from an interfaceDetermination payload becomes the stored interface
     * determination URL.
     */
    static final String SERVICE_INTERFACE_XPATH = "//Interface/Service";

    private final TrackedObjectDao trackedObjectDao;
    private final BlobStoreEntryDao blobStoreEntryDao;
    private final CpiObjectService cpiObjectService;
    private final PartnerDirectoryParamsRetriever partnerDirectoryParamsRetriever;
    private final ObjectVersionChangedByGarravanDao objectVersionChangedByGarravanDao;
    private final ApplicationEventPublisher eventPublisher;

    /**
     * Runs inside a Spring transaction, so the blob, tracked object and changed-by writes made
     * here and in the helpers share one transaction. The pair's type selects the branch, and
     * batchMode is passed unchanged to every DAO call. A type outside the four handled cases falls
     * to default and returns null.
     */
    @Transactional
    public CttObjectSynchronizationResult syncPartnerDirectoryObject(
        ObjectVersionsPair objectVersionsPair,
        CttSynchronizationResult synchronizationResult,
        ProductLicense productLicense,
        Agent agent,
        boolean batchMode
    ) throws IOException {
        log.debug("#syncPartnerDirectoryObject: type={}, productLicense={}, agent={}", objectVersionsPair.getType(), productLicense, agent);

        CttObjectSynchronizationResult cttObjectSynchronizationResult = null;

        TrackedObject oldTrackedObjectVersion = objectVersionsPair.getOldVersionObject();

        TrackedObject newTrackedObjectVersion = objectVersionsPair.getNewVersionObject();

        // Starts as an empty result, so the reported download time and size stay at a no-arg
        // PayloadDownloadResult's values unless a payload is actually downloaded below.
        PayloadDownloadResult payloadDownloadResult = new PayloadDownloadResult();

        // Stays empty for deleted pairs, whose new version is never read, so every
        // interfaceDetermination comparison below is false for them.
        String paramId = "";

        if (!ObjectVersionsPair.Type.OBJECT_IS_DELETED.equals(objectVersionsPair.getType())) {
            // Both the partner id and the parameter id are parsed out of the new version's name.
            String pid = retrievePidFromName(newTrackedObjectVersion.getName());
            paramId = retrieveParamIdFromName(newTrackedObjectVersion.getName());

            // Downloads for binary parameters and for updated interfaceDetermination parameters;
            // every other pair keeps the payload entry it was built with.
            if (identifyIfBlobStoreEntryShouldBeInitialized(newTrackedObjectVersion, paramId, objectVersionsPair)) {
                payloadDownloadResult = createPayloadDownloadResultForBinaryParameter(paramId, pid, agent);
                BlobStoreEntry blobStoreEntry = createBlobStoreEntryForBinaryParam(
                    payloadDownloadResult.getRawPayload(),
                    paramId,
                    newTrackedObjectVersion.getDeserializedAdditionalData().getContentType(),
                    agent.getOrganizationId()
                );
                // The fresh entry replaces the new version's payload, so the branches below store
                // the downloaded bytes rather than the ones that came with the pair.
                linkTrackedObjectWithBlobStoreEntry(newTrackedObjectVersion, blobStoreEntry);
            }
        }

        switch (objectVersionsPair.getType()) {
            case OBJECT_IS_UPDATED:
                log.debug("Creating new version for {} {}", newTrackedObjectVersion.getObjectType().getTitle(), newTrackedObjectVersion.getName());

                // The payload entry passed here is the one linked above whenever a download
                // happened.
                createNewVersionAndUpdatePrevious(oldTrackedObjectVersion, newTrackedObjectVersion, paramId, newTrackedObjectVersion.getPayloadEntry(), productLicense, batchMode);

                cttObjectSynchronizationResult = new CttObjectSynchronizationResult(
                    newTrackedObjectVersion.getId(),
                    oldTrackedObjectVersion.getId(),
                    newTrackedObjectVersion.getName(),
                    newTrackedObjectVersion.getObjectType(),
                    oldTrackedObjectVersion.getGroupId(),
                    false,
                    false,
                    payloadDownloadResult.getDownloadTime(),
                    payloadDownloadResult.getPayloadSize()
                );
                break;

            case OBJECT_IS_NOT_UPDATED:
                log.debug("Object is not updated for {} {}", newTrackedObjectVersion.getObjectType().getTitle(), newTrackedObjectVersion.getName());
                // An unchanged pair is written only in this case: an interfaceDetermination
                // parameter during a forced link rebuild or forced resync; otherwise this branch
                // just reports the outcome.
                if (paramId.equals("interfaceDetermination") && (synchronizationResult.isRebuildLinksForcefully() || synchronizationResult.isSynchronizeTrackedObjectsForcibly())) {
                    log.debug("proceed to update forcibly additional data {}", newTrackedObjectVersion.getObjectType().getTitle());
                    //set parsed interface determination url to both objects - old and new
                    setInterfaceDeterminationUrl(newTrackedObjectVersion, newTrackedObjectVersion.getPayloadEntry());

                    //tracked object doesn't need payload
                    newTrackedObjectVersion.getPayloadEntry().clearPayload();

                    // The old version is written only if copying the URL changes its serialized
                    // additional data.
                    updateIfNecessary(newTrackedObjectVersion, oldTrackedObjectVersion, batchMode);
                }
                // No old id is reported, since no new version was created on this branch.
                cttObjectSynchronizationResult = new CttObjectSynchronizationResult(
                    newTrackedObjectVersion.getId(),
                    null,
                    newTrackedObjectVersion.getName(),
                    newTrackedObjectVersion.getObjectType(),
                    oldTrackedObjectVersion.getGroupId(),
                    false,
                    true,
                    0L,
                    0L
                );
                break;

            case OBJECT_IS_CREATED:
                log.debug("Last version not found for {} {}", newTrackedObjectVersion.getObjectType().getTitle(), newTrackedObjectVersion.getName());
                // Compression is skipped only for content types listed in
                // CONTENT_TYPES_WITHOUT_COMPRESSION; a blank or null content type is compressed.
                if (checkIfBlobstoreShouldBeCompressed(newTrackedObjectVersion.getDeserializedAdditionalData().getContentType())) {
                    newTrackedObjectVersion.getPayloadEntry().compress();
                }
                // The payload is stored while it still holds its bytes; the URL parsing and the
                // clearing below both depend on this order.
                blobStoreEntryDao.insert(newTrackedObjectVersion.getPayloadEntry(), batchMode);
                // Must run before clearPayload empties the payload that the XPath reads.
                if (paramId.equals("interfaceDetermination")) {
                    setInterfaceDeterminationUrl(newTrackedObjectVersion, newTrackedObjectVersion.getPayloadEntry());
                }

                //delete payload in oder not to contain it in tracked object dao
                newTrackedObjectVersion.getPayloadEntry().clearPayload();

                // Must precede serializeAdditionalData, so that the API's changed-by value moved
                // into additional data is persisted with the row.
                setUserInfoToTrackedObject(newTrackedObjectVersion, agent.getOrganizationId(), batchMode);

                newTrackedObjectVersion.serializeAdditionalData();
                trackedObjectDao.insert(newTrackedObjectVersion, batchMode);
                cttObjectSynchronizationResult = new CttObjectSynchronizationResult(
                    newTrackedObjectVersion.getId(),
                    null,
                    newTrackedObjectVersion.getName(),
                    newTrackedObjectVersion.getObjectType(),
                    newTrackedObjectVersion.getGroupId(),
                    true,
                    false,
                    payloadDownloadResult.getDownloadTime(),
                    payloadDownloadResult.getPayloadSize()
                );

                // Published only after the insert, so listeners receive a stored object together
                // with the source label, current time, agent and batch flag.
                eventPublisher.publishEvent(new TrackedObjectCreatedEvent("Synchronization", new Date(), newTrackedObjectVersion, agent, batchMode));
                break;

            case OBJECT_IS_DELETED:
                log.debug("Marked {} object {} as deleted.", oldTrackedObjectVersion.getObjectType().getTitle(), oldTrackedObjectVersion.getName());
                // Deletion is a soft flag on the last stored version; no new version or payload
                // row is written.
                oldTrackedObjectVersion.setDeleted(true);
                trackedObjectDao.update(oldTrackedObjectVersion, batchMode);
                cttObjectSynchronizationResult = new CttObjectSynchronizationResult(
                    oldTrackedObjectVersion.getId(),
                    null,
                    oldTrackedObjectVersion.getName(),
                    oldTrackedObjectVersion.getObjectType(),
                    oldTrackedObjectVersion.getGroupId(),
                    false,
                    false,
                    true
                );
                break;

            default:
                break;
        }

        return cttObjectSynchronizationResult;
    }

    /**
     * Appends trackedObject as the next revision after lastRegisteredTrackedObjectVersion. It
     * inherits the group id and points back to the previous id, and its revision is one higher: a
     * last revision of 3 yields 4. Its payload is compressed when the content type calls for it,
     * stored, read for the interface URL if needed, and cleared. The new version is then inserted
     * and the previous one updated to point forward to it, after which old versions may be pruned
     * under the product license.
     */
    void createNewVersionAndUpdatePrevious(
        TrackedObject lastRegisteredTrackedObjectVersion,
        TrackedObject trackedObject,
        String paramId,
        BlobStoreEntry blobStoreEntry,
        ProductLicense productLicense,
        boolean batchMode
    ) throws IOException, LicenseException {
        trackedObject.setPreviousVersionId(lastRegisteredTrackedObjectVersion.getId());
        trackedObject.setGroupId(lastRegisteredTrackedObjectVersion.getGroupId());
        trackedObject.setRevision(lastRegisteredTrackedObjectVersion.getRevision() + 1);
        if (checkIfBlobstoreShouldBeCompressed(trackedObject.getDeserializedAdditionalData().getContentType())) {
            blobStoreEntry.compress();
        }
        blobStoreEntryDao.insert(blobStoreEntry, batchMode);
        // The URL is read from the decompressed payload, so this has to happen before clearPayload
        // below.
        if (paramId.equals("interfaceDetermination")) {
            setInterfaceDeterminationUrl(trackedObject, blobStoreEntry);
        }

        //delete payload in oder not to contain it in tracked object dao
        blobStoreEntry.clearPayload();

        // Takes the organization from the previous version, whereas the created branch uses the
        // agent's organization.
        setUserInfoToTrackedObject(trackedObject, lastRegisteredTrackedObjectVersion.getOrganizationId(), batchMode);

        trackedObject.serializeAdditionalData();
        trackedObjectDao.insert(trackedObject, batchMode);

        // Completes the two-way link between revisions; the previous version's additional data is
        // re-serialized so its update writes the current state.
        lastRegisteredTrackedObjectVersion.setNextVersionId(trackedObject.getId());
        lastRegisteredTrackedObjectVersion.serializeAdditionalData();
        trackedObjectDao.update(lastRegisteredTrackedObjectVersion, batchMode);
        // Runs only after both the new row and the updated previous row have been written.
        cpiObjectService.deleteOldVersionsIfNecessary(trackedObject, productLicense, batchMode);
    }

    /**
     * Looks up the latest changed-by record for this object's type, name and agent in the given
     * organization. When there is none, the object keeps the user reported by the API. A found
     * record is deleted whether or not it matches, so each record is consumed once. Only when its
     * last change date equals the object's is the API's changeBy kept in additional data as
     * changedByFromApi and replaced by the recorded user.
     */
    private void setUserInfoToTrackedObject(TrackedObject trackedObject, String organizationId, boolean batchMode) {
        ObjectVersionChangedByGarravan objectVersionChangedByGarravan = objectVersionChangedByGarravanDao.selectLatestObjectVersion(
            trackedObject.getObjectType(),
            trackedObject.getName(),
            trackedObject.getAgentId(),
            organizationId,
            batchMode
        );
        if (!Optional.ofNullable(objectVersionChangedByGarravan).isPresent()) {
            log.warn("objectVersionChangedByGarravan is not available for {}", trackedObject.getName());
            return;
        }
        objectVersionChangedByGarravanDao.deleteByCriteria(
            objectVersionChangedByGarravan.getObjectType(),
            objectVersionChangedByGarravan.getObjectName(),
            objectVersionChangedByGarravan.getAgentId(),
            organizationId,
            batchMode
        );
        // A differing date means the record belongs to another change, so the object keeps its API
        // user; the record is already deleted at this point.
        if (!objectVersionChangedByGarravan.getLastChangeDate().equals(trackedObject.getLastChangeDate())) {
            log.warn(
                "lastChangeDate of objectVersionChangedByGarravan doesnt match trackedObject lastChangeDate, " +
                    "object {}, objectVersionChangedByGarravan {}",
                trackedObject.getName(), objectVersionChangedByGarravan
            );
            return;
        }
        trackedObject.getDeserializedAdditionalData().setChangedByFromApi(
            trackedObject.getChangeBy()
        );
        trackedObject.setChangeBy(
            objectVersionChangedByGarravan.getChangedByGarravanUser()
        );
    }

    /**
     * Works on the decompressed payload; a null or blank result leaves any URL already held in
     * additional data unchanged.
     */
    private void setInterfaceDeterminationUrl(TrackedObject trackedObject, BlobStoreEntry blobStoreEntry) {
        XpathEvaluator xpathEvaluator = new XpathEvaluator();
        String interfaceDeterminationUrl = xpathEvaluator.getValueUsingExpressionFromPayload(SERVICE_INTERFACE_XPATH, blobStoreEntry.getDecompressedPayload());
        if (StringUtils.isNotBlank(interfaceDeterminationUrl)) {
            trackedObject.getDeserializedAdditionalData().setInterfaceDeterminationUrl(interfaceDeterminationUrl);
        }
    }

    /**
     * True when the content type is null or blank, or when it is not in the exempt set: a blank
     * type is compressed, and an exempt type is stored as is.
     */
    private boolean checkIfBlobstoreShouldBeCompressed(String contentType) {
        return !StringUtils.isNotBlank(contentType)
            || !CONTENT_TYPES_WITHOUT_COMPRESSION.contains(contentType);
    }

    /**
     * Because && binds tighter than ||, this reads (object present and binary parameter and not
     * deleted) or (updated and paramId is interfaceDetermination). An unchanged binary parameter
     * therefore still triggers a download, and an updated interfaceDetermination parameter
     * triggers one whatever its type.
     */
    private boolean identifyIfBlobStoreEntryShouldBeInitialized(TrackedObject trackedObject, String paramId, ObjectVersionsPair objectVersionsPair) {
        return Optional.ofNullable(trackedObject).isPresent() &&
                trackedObject.getObjectType().equals(TrackedObjectType.BINARY_PARAMETER) && !objectVersionsPair.getType().equals(ObjectVersionsPair.Type.OBJECT_IS_DELETED)
                || objectVersionsPair.getType().equals(ObjectVersionsPair.Type.OBJECT_IS_UPDATED) && paramId.equals("interfaceDetermination");
    }

    /**
     * Times the retrieval with System.nanoTime, so the time is in nanoseconds: a start of
     * 1,000,000 and an end of 251,000,000 give 250,000,000. When no parameter comes back, an empty
     * PayloadDownloadResult is returned and the measured time is dropped.
     */
    private PayloadDownloadResult createPayloadDownloadResultForBinaryParameter(String id, String pid, Agent agent) {
        long startTime = System.nanoTime();
        Optional<PartnerDirectoryParameter> partnerDirectoryParameterOpt = partnerDirectoryParamsRetriever.retrieveBinaryParameter(id, pid, agent);
        long downloadTime = System.nanoTime() - startTime;

        return partnerDirectoryParameterOpt
            .map(partnerDirectoryParameter -> createPayloadDownloadResult(partnerDirectoryParameter, downloadTime))
            .orElseGet(PayloadDownloadResult::new);
    }

    /**
     * Sets both the id reference and the in-memory entry, so the stored row and the later payload
     * steps refer to the same entry.
     */
    private void linkTrackedObjectWithBlobStoreEntry(TrackedObject trackedObject, BlobStoreEntry blobStoreEntry) {
        trackedObject.setPayloadId(blobStoreEntry.getId());
        trackedObject.setPayloadEntry(blobStoreEntry);
    }

    /**
     * Copies the new version's interface URL onto the old version and compares the serialized
     * additional data before and after. The old row is written only when that text differs, so a
     * repeated forced sync with the same URL causes no update. The new version itself is never
     * written here.
     */
    private void updateIfNecessary(TrackedObject newTrackedObject, TrackedObject oldTrackedObject, boolean batchMode) {
        String oldTrackedObjectAdditionalDataBeforeUpdate = oldTrackedObject.getAdditionalData();

        oldTrackedObject.getDeserializedAdditionalData().setInterfaceDeterminationUrl(
            newTrackedObject.getDeserializedAdditionalData().getInterfaceDeterminationUrl()
        );
        oldTrackedObject.serializeAdditionalData();

        String oldTrackedObjectAdditionalDataAfterUpdate = oldTrackedObject.getAdditionalData();
        boolean objectHasBeenChanged = !oldTrackedObjectAdditionalDataBeforeUpdate.equals(oldTrackedObjectAdditionalDataAfterUpdate);
        if (objectHasBeenChanged) {
            trackedObjectDao.update(oldTrackedObject, batchMode);
        }
    }

    public PartnerDirectoryTrackedObjectSynchronizationService(
        final TrackedObjectDao trackedObjectDao, final BlobStoreEntryDao blobStoreEntryDao,
        final CpiObjectService cpiObjectService,
        final PartnerDirectoryParamsRetriever partnerDirectoryParamsRetriever,
        final ObjectVersionChangedByGarravanDao objectVersionChangedByGarravanDao,
        final ApplicationEventPublisher eventPublisher
    ) {
        this.trackedObjectDao = trackedObjectDao;
        this.blobStoreEntryDao = blobStoreEntryDao;
        this.cpiObjectService = cpiObjectService;
        this.partnerDirectoryParamsRetriever = partnerDirectoryParamsRetriever;
        this.objectVersionChangedByGarravanDao = objectVersionChangedByGarravanDao;
        this.eventPublisher = eventPublisher;
    }
}
