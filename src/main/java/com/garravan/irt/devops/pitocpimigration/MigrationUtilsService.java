/*
 * Resolves the integrated configuration, in its 7.50 form, for a PI integration object. The
 * object's ProIntegrationObjectData points to a tracked object. That object's stored payload is
 * decompressed and deserialized into a CommonIntegratedConfiguration. For an ICO the 7.50 form is
 * taken from it, or mapped from the other form when only that is present. A receiver determination
 * is instead assembled through DualStackMigrationService, and any other object type is rejected.
 */
package com.garravan.irt.devops.pitocpimigration;

import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.mapper.IntegratedConfiguration750ToIntegratedConfigurationMapper;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.IntegrationObjectServiceFacade;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.pitocpimigration.dto.DualStackData;
import com.garravan.irt.pro.integration.util.CommonIntegratedConfiguration;
import com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MigrationUtilsService {

    private static final Logger log = LoggerFactory.getLogger(MigrationUtilsService.class);

    private final IntegrationObjectServiceFacade integrationObjectServiceFacade;
    private final DualStackMigrationService dualStackMigrationService;
    private final TrackedObjectDao trackedObjectDao;
    private final BlobStoreEntryDao blobStoreEntryDao;

    public IntegratedConfiguration750 getIntegratedConfiguration(String piIntegrationObjectId, String organizationId) {

        log.debug("#getIntegratedConfiguration, piIntegrationObjectId = {}, organizationId = {}", piIntegrationObjectId, organizationId);

        boolean batchMode = false;

        IntegrationObject integrationObject = integrationObjectServiceFacade.getIntegrationObjectWithRelatedObjects(piIntegrationObjectId, organizationId);

        ProIntegrationObjectData proIntegrationObjectData = integrationObject.getProIntegrationObjectData();

        String trackedObjectId = proIntegrationObjectData.getDeserializedAdditionalData().getTrackedObjectId();

        TrackedObject trackedObject = trackedObjectDao.getById(trackedObjectId);

        // The payload is loaded and deserialized before the type switch, so it is read for
        // receiver determinations too, even though that branch does not use it.
        CommonIntegratedConfiguration commonIntegratedConfiguration = getCommonIntegratedConfiguration(trackedObject.getPayloadId(), false);

        IntegratedConfiguration750 integratedConfiguration;

        switch (integrationObject.getObjectType()) {
            case ICO:
                integratedConfiguration = commonIntegratedConfiguration.getIntegratedConfiguration750();

                // Fallback when the payload holds only the non-7.50 configuration: it is converted
                // so callers always receive the 7.50 type.
                if (integratedConfiguration == null && commonIntegratedConfiguration.getIntegratedConfiguration() != null) {
                    integratedConfiguration = IntegratedConfiguration750ToIntegratedConfigurationMapper.integratedConfigurationToIntegratedConfiguration750(
                        commonIntegratedConfiguration.getIntegratedConfiguration()
                    );
                }

                // Reached when the payload contains neither form. The message includes the tracked
                // object.
                if (integratedConfiguration == null) {
                    throw new ApplicationException(String.format("Unexpected error: integratedConfiguration is null. Tracked object: %s", trackedObject));
                }

                break;
            case RECEIVER_DETERMINATION:
                // The sender agreement is taken from the collected dual stack data and passed
                // separately with it to build the configuration.
                DualStackData dualStackData = dualStackMigrationService.collectDualStackData(integrationObject.getId(), organizationId, false);
                IntegrationObject senderAgreement = dualStackData.getSenderAgreement();

                integratedConfiguration = dualStackMigrationService.prepareIntegratedConfiguration(
                    proIntegrationObjectData,
                    dualStackData, senderAgreement, organizationId,
                    false
                );

                break;
            default:
                throw new ApplicationException(String.format("Migration of %s is not supported", integrationObject.getObjectType()));
        }

        return integratedConfiguration;
    }

    /**
     * Loads the blob entry by payload id, passing batchMode through to the DAO. The payload is
     * deserialized with IntegrationDirectoryUtils.
     */
    public CommonIntegratedConfiguration getCommonIntegratedConfiguration(String payloadId, boolean batchMode) {
        log.debug("#getCommonIntegratedConfiguration, payloadId = {}, batchMode = {}", payloadId, batchMode);
        try {
            BlobStoreEntry blobStoreEntry = blobStoreEntryDao.getById(payloadId, batchMode);
            // decompress is called on the entry before getPayload, so the bytes read afterwards
            // are the ones handed to the deserializer.
            blobStoreEntry.decompress();
            byte[] payload = blobStoreEntry.getPayload();
            return IntegrationDirectoryUtils.deserializeIntegratedConfiguration(payload);
        } catch (IOException e) {
            // A read or deserialization IOException is rethrown as an ApplicationException with
            // the original as cause.
            throw new ApplicationException("Can't get payload:", e);
        }
    }

    public MigrationUtilsService(final IntegrationObjectServiceFacade integrationObjectServiceFacade,
                                 final DualStackMigrationService dualStackMigrationService,
                                 final TrackedObjectDao trackedObjectDao,
                                 final BlobStoreEntryDao blobStoreEntryDao) {
        this.integrationObjectServiceFacade = integrationObjectServiceFacade;
        this.dualStackMigrationService = dualStackMigrationService;
        this.trackedObjectDao = trackedObjectDao;
        this.blobStoreEntryDao = blobStoreEntryDao;
    }
}
