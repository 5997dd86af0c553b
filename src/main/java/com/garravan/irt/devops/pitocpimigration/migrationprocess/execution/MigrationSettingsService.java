/*
 * Persists the migration settings of one scenario as a compressed JSON blob store entry and reads
 * them back into a later migration check. saveMigrationSettings takes the check request from the
 * process context and serializes five of its fields into MigrationSettings JSON. It then either
 * overwrites the blob entry already registered for the request's CPI agent id and iflow technical
 * name prefix, or inserts a new entry and records its id in the scenario's additional data.
 * enrichMigrationCheckRequestWithStoreMigrationSettings follows the same agent/prefix lookup on an
 * initial check, decompresses and parses the blob, and passes it to MigrationCheckRequestEnricher.
 * The batchMode flag is passed on to every DAO and facade call.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.execution;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.facade.IntegrationObjectServiceFacade;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.ProIntegrationObjectDataDao;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.process.MigrationProcessManager;

import java.io.IOException;
import java.util.Date;

import org.apache.camel.Header;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
class MigrationSettingsService {
    private static final Logger log = LoggerFactory.getLogger(MigrationSettingsService.class);

    private final BlobStoreEntryDao blobStoreEntryDao;
    private final ProIntegrationObjectDataDao proIntegrationObjectDataDao;
    private final MigrationProcessManager migrationProcessManager;
    private final IntegrationObjectServiceFacade integrationObjectServiceFacade;

    private final ObjectMapper jsonMapper;

    /**
     * Fills an initial check request from the settings stored for its agent/prefix pair, so a new
     * check starts from what was saved last time.
     */
    public void enrichMigrationCheckRequestWithStoreMigrationSettings(MigrationCheckRequest migrationCheckRequest,
                                                                      ProIntegrationObjectData proIntegrationObjectData,
                                                                      boolean batchMode) {
        log.debug("#enrichMigrationCheckRequestWithStoreMigrationSettings");
        // Only initial checks are enriched; later checks keep the values already in the request.
        if (!migrationCheckRequest.isInitialCheck()) {
            return;
        }
        try {
            ProIntegrationObjectData.AdditionalData.MigrationSettingsItem migrationSettingsItem =
                proIntegrationObjectData.findMigrationSettingsItem(
                    migrationCheckRequest.getCpiAgentId(),
                    migrationCheckRequest.getIflowTechnicalNamePrefix()
                );
            // A null item means nothing was saved yet for this agent/prefix pair, so the request
            // is left as it is.
            if (migrationSettingsItem != null) {
                BlobStoreEntry migrationSettingsPayloadEntry = blobStoreEntryDao.getById(
                    migrationSettingsItem.getMigrationConfigId(),
                    batchMode
                );
                // An item whose id finds no blob entry is also skipped without error.
                if (migrationSettingsPayloadEntry != null) {
                    MigrationSettings migrationSettings = jsonMapper.readValue(
                        migrationSettingsPayloadEntry.getDecompressedPayload(),
                        MigrationSettings.class
                    );
                    MigrationCheckRequestEnricher.enrichMigration(
                        migrationCheckRequest,
                        migrationSettings
                    );
                }
            }
        } catch (Exception ex) {
            // Every failure is logged and swallowed, including lookup, JSON parsing and the
            // enricher itself. The caller then continues with an unenriched request.
            log.error(String.format("Can't enrich migrationCheckRequest for scenario '%s': ", proIntegrationObjectData), ex);
        }
    }

    /**
     * Transactional so that, on the insert path, the new blob entry and the scenario data that
     * references it commit or roll back together. The three parameters are read from Camel message
     * headers, and a process context must exist for processId.
     */
    @Transactional
    public void saveMigrationSettings(
        @Header("processId") String processId,
        @Header("organizationId") String organizationId,
        @Header("batchMode") boolean batchMode
    ) throws IOException {
        log.debug("#saveMigrationSettings: processId: {}, organizationId: {}, batchMode: {}", processId, organizationId, batchMode);

        MigrationProcessContext migrationProcessContext = migrationProcessManager.getMigrationProcessContext(processId);
        MigrationCheckRequest migrationCheckRequest = migrationProcessContext.getMigrationCheckRequest();

        IntegrationObject integrationObject = integrationObjectServiceFacade.getIntegrationObjectById(
            migrationCheckRequest.getPiIntegrationObjectId(),
            organizationId,
            batchMode
        );
        ProIntegrationObjectData proIntegrationObjectData = integrationObject.getProIntegrationObjectData();

        ProIntegrationObjectData.AdditionalData.MigrationSettingsItem migrationSettingsItem =
            proIntegrationObjectData.findMigrationSettingsItem(
                migrationCheckRequest.getCpiAgentId(),
                migrationCheckRequest.getIflowTechnicalNamePrefix()
            );
        // An existing entry is reused only when the scenario already has an item for this exact
        // agent/prefix pair; otherwise a new one is created below.
        BlobStoreEntry migrationSettingsPayloadEntry =
            migrationSettingsItem != null ? blobStoreEntryDao.getById(migrationSettingsItem.getMigrationConfigId(), batchMode) : null;
        // Only these five request fields are stored; all other request state is left out of the
        // saved settings.
        byte[] migrationSettingsPayload = jsonMapper.writeValueAsBytes(new MigrationSettings(
                migrationCheckRequest.getXsltKeysWithFilePath(),
                migrationCheckRequest.getReceiverSettingsList(),
                migrationCheckRequest.getCpiResources(),
                migrationCheckRequest.getInboundIflowMigrationDataList(),
                migrationCheckRequest.getMigrationOptions()
            )
        );

        if (migrationSettingsPayloadEntry != null) {
            migrationSettingsPayloadEntry.setPayload(migrationSettingsPayload);
            // The entry may still be flagged compressed from its earlier payload, but the payload
            // just set is raw JSON, so the flag is reset before compress().
            migrationSettingsPayloadEntry.setCompressed(false);
            migrationSettingsPayloadEntry.compress();
            blobStoreEntryDao.update(migrationSettingsPayloadEntry, batchMode);
        } else {
            migrationSettingsPayloadEntry = new BlobStoreEntry();
            migrationSettingsPayloadEntry.setOrganizationId(organizationId);
            migrationSettingsPayloadEntry.setEntryType(BlobStoreEntryType.MIGRATION_SETTINGS);
            migrationSettingsPayloadEntry.setCreationDate(new Date());
            migrationSettingsPayloadEntry.setPayload(migrationSettingsPayload);
            migrationSettingsPayloadEntry.compress();
            // The insert must come first because the entry id it yields is what the settings item
            // below points to.
            blobStoreEntryDao.insert(migrationSettingsPayloadEntry, batchMode);


            // Registering the item under the same agent/prefix pair lets later lookups by
            // findMigrationSettingsItem find this entry.
            proIntegrationObjectData
                .getDeserializedAdditionalData()
                .getMigrationSettingsItems()
                .add(
                    new ProIntegrationObjectData.AdditionalData.MigrationSettingsItem(
                        migrationCheckRequest.getCpiAgentId(),
                        migrationCheckRequest.getIflowTechnicalNamePrefix(),
                        migrationSettingsPayloadEntry.getId()
                    )
                );

            // The item was added to the deserialized view, so it is written back into the scenario
            // data before that data is updated.
            proIntegrationObjectData.serializeAdditionalData();

            proIntegrationObjectDataDao.update(proIntegrationObjectData, batchMode);
        }
    }

    /**
     * All collaborators are supplied through the constructor, and jsonMapper is used for both
     * writing and reading the settings.
     */
    public MigrationSettingsService(
        final BlobStoreEntryDao blobStoreEntryDao,
        final ProIntegrationObjectDataDao proIntegrationObjectDataDao,
        final MigrationProcessManager migrationProcessManager,
        final IntegrationObjectServiceFacade integrationObjectServiceFacade,
        final ObjectMapper jsonMapper
    ) {
        this.blobStoreEntryDao = blobStoreEntryDao;
        this.proIntegrationObjectDataDao = proIntegrationObjectDataDao;
        this.migrationProcessManager = migrationProcessManager;
        this.integrationObjectServiceFacade = integrationObjectServiceFacade;
        this.jsonMapper = jsonMapper;
    }
}
