/*
 * Rewrites the stored payload of each blob store entry of type MIGRATION_SETTINGS in one
 * organization so that two JSON key names are renamed. processForOrganization loads the matching
 * entries with their payloads and turns each payload into text. It swaps the quoted key names,
 * stores the text as UTF-8 bytes and compresses it again. It then writes each entry back and logs
 * a count. The batchMode flag is passed unchanged to every DAO call.
 */
package com.garravan.irt.dao.migration.v2405;

import com.garravan.irt.common.dto.criteria.BlobStoreEntrySearchCriteria;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service
public class RenameReceiverProjectionConfigs extends DataMigration {

    /**
     * Returned by getPropertyName, the hook this subclass supplies to DataMigration.
     */
    private static final String PROPERTY_NAME = "receiverProjectionConfigsAreRenamed";

    private final BlobStoreEntryDao blobStoreEntryDao;

    public RenameReceiverProjectionConfigs(
        PlatformTransactionManager platformTransactionManager,
        OrganizationDao organizationDao,
        PropertyDao propertyDao,
        @Value("${irt.deployment-type}") String deploymentType,
        BlobStoreEntryDao blobStoreEntryDao
    ) {
        super(platformTransactionManager, organizationDao, propertyDao, deploymentType);
        this.blobStoreEntryDao = blobStoreEntryDao;
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        BlobStoreEntrySearchCriteria blobStoreEntrySearchCriteria = new BlobStoreEntrySearchCriteria(organizationId);
        blobStoreEntrySearchCriteria.setEntryType(BlobStoreEntryType.MIGRATION_SETTINGS.name());
        List<BlobStoreEntry> blobStoreEntries = blobStoreEntryDao.searchWithPayloadsByCriteria(blobStoreEntrySearchCriteria, batchMode);

        int counter = 0;

        for (BlobStoreEntry blobStoreEntry : blobStoreEntries) {
            blobStoreEntry.stringifyPayload();
            String stringifiedPayload = blobStoreEntry.getStringifiedPayload();
            // The match includes the double quotes, so a longer name such as
            // "receiverProjectionConfigsOld" is left unchanged. An exact match such as
            // "receiverProjectionConfigs": [...] becomes "receiverSettingsList": [...].
            stringifiedPayload = stringifiedPayload.replace("\"receiverProjectionConfigs\"", "\"receiverSettingsList\"");
            stringifiedPayload = stringifiedPayload.replace("\"interfaceProjectionConfigs\"", "\"interfaceSettingsList\"");

            blobStoreEntry.setPayload(stringifiedPayload.getBytes(StandardCharsets.UTF_8));
            // The new payload is plain UTF-8 text, so the flag is cleared to match it before
            // compress() runs.
            blobStoreEntry.setCompressed(false);
            try {
                blobStoreEntry.compress();
            } catch (IOException ex) {
                // A compression failure becomes unchecked and ends the loop, so later entries of
                // this organization are not processed.
                throw new RuntimeException("Can't update blobStoreEntry: ", ex);
            }
            blobStoreEntryDao.update(blobStoreEntry, batchMode);
            counter++;
        }
        // Counts every entry loaded, including those whose text had neither key and so did not
        // change.
        log.info("{} migration setting objects were updated", counter);
    }

}
