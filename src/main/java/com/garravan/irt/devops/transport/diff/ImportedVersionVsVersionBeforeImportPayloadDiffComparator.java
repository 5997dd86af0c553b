/*
 * Builds a payload diff report for a tracked object on the target system, comparing the version an
 * import produced with the version it replaced. The compare method loads the imported version
 * through the target transport item's tracked object id. It then follows that version's
 * previous-version id to load the older version, if there is one. Next it asks the comparison
 * facade for a file type, and finally has the same facade compare the two decompressed payloads.
 * When there is no previous version, null is passed in place of it, its payload and its content
 * type.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.facade.TrackedObjectsComparisonServiceFacade;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ImportedVersionVsVersionBeforeImportPayloadDiffComparator implements TransportItemComparator<DiffReport> {

    private static final Logger log = LoggerFactory.getLogger(ImportedVersionVsVersionBeforeImportPayloadDiffComparator.class);

    private final BlobStoreEntryDao blobStoreEntryDao;

    private final TrackedObjectDao trackedObjectDao;

    private final TrackedObjectsComparisonServiceFacade trackedObjectsComparisonServiceFacade;

    @Override
    public DiffReport compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        // Loads the imported version with its payload, scoped to the context's organization;
        // batchMode is forwarded unchanged to the DAO.
        TrackedObject importedVersionOfTrackedObjectOnTargetSystem = trackedObjectDao.getByIdAndOrganizationIdWithPayload(
                transportEntitiesContext.getTargetTransportItem().getTrackedObjectId(),
                transportEntitiesContext.getOrganizationId(),
                batchMode
        );
        // Stays null when the imported version has no previous version id, so every later use of
        // it is guarded by a null check.
        TrackedObject previousVersionOfTrackedObjectOnTargetSystem = null;

        if (importedVersionOfTrackedObjectOnTargetSystem.getPreviousVersionId() != null) {
            previousVersionOfTrackedObjectOnTargetSystem = trackedObjectDao.getByIdAndOrganizationIdWithPayload(
                    importedVersionOfTrackedObjectOnTargetSystem.getPreviousVersionId(),
                    transportEntitiesContext.getOrganizationId(),
                    batchMode
            );
        }

        // The file type is decided once for both sides. It uses the imported version's payload
        // entry, object type, registry type and content type, plus the previous version's content
        // type when there is one.
        FileType fileType = trackedObjectsComparisonServiceFacade.defineFileType(
                importedVersionOfTrackedObjectOnTargetSystem.getPayloadEntry(),
                importedVersionOfTrackedObjectOnTargetSystem.getObjectType(),
                importedVersionOfTrackedObjectOnTargetSystem.getRegistryType(),
                importedVersionOfTrackedObjectOnTargetSystem.getDeserializedAdditionalData().getContentType(),
                previousVersionOfTrackedObjectOnTargetSystem != null ? previousVersionOfTrackedObjectOnTargetSystem.getDeserializedAdditionalData().getContentType() : null
        );

        // Wall-clock start time, used only for the debug log of how long the comparison took.
        long comparisonStartTime = System.currentTimeMillis();
        // The previous version and its payload go first and the imported version second. The name
        // and component name shown in the report both come from the imported version. The final
        // flag is true only when the request asks for ComparisonMode.SIMPLIFIED_PAYLOAD_DIFF.
        DiffReport diffReport = trackedObjectsComparisonServiceFacade.compareAndBuildReport(
                previousVersionOfTrackedObjectOnTargetSystem,
                importedVersionOfTrackedObjectOnTargetSystem,
                previousVersionOfTrackedObjectOnTargetSystem != null ? previousVersionOfTrackedObjectOnTargetSystem.getPayloadEntry().getDecompressedPayload() : null,
                importedVersionOfTrackedObjectOnTargetSystem.getPayloadEntry().getDecompressedPayload(),
                importedVersionOfTrackedObjectOnTargetSystem.getName(),
                importedVersionOfTrackedObjectOnTargetSystem.getSwcName(),
                fileType,
                null,
                null,
                CollectionItemIdentificationRulesFactory.createForType(importedVersionOfTrackedObjectOnTargetSystem.getObjectType()),
                ComparisonMode.SIMPLIFIED_PAYLOAD_DIFF.equals(compareObjectsRequest.getComparisonMode())
        );
        log.debug("Comparison of object {} completed in {} ms", importedVersionOfTrackedObjectOnTargetSystem.getName(), (System.currentTimeMillis() - comparisonStartTime));
        return diffReport;
    }

    public ImportedVersionVsVersionBeforeImportPayloadDiffComparator(final BlobStoreEntryDao blobStoreEntryDao,
                                                                     final TrackedObjectDao trackedObjectDao,
                                                                     final TrackedObjectsComparisonServiceFacade trackedObjectsComparisonServiceFacade) {
        this.blobStoreEntryDao = blobStoreEntryDao;
        this.trackedObjectDao = trackedObjectDao;
        this.trackedObjectsComparisonServiceFacade = trackedObjectsComparisonServiceFacade;
    }
}
