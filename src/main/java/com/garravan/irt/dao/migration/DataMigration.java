package com.garravan.irt.dao.migration;

import com.garravan.irt.common.model.Property;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;

import java.util.Collections;

import lombok.extern.slf4j.Slf4j;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A change of stored data that the application makes once per organization: an organization's property named
 * {@link #getPropertyName()} marks it as done.
 */
@Slf4j
public abstract class DataMigration {

    private static final boolean BATCH_MODE = true;

    private final TransactionTemplate transactionTemplate;
    private final OrganizationDao organizationDao;
    private final PropertyDao propertyDao;
    protected final String deploymentType;

    protected DataMigration(
        PlatformTransactionManager platformTransactionManager,
        OrganizationDao organizationDao,
        PropertyDao propertyDao,
        String deploymentType
    ) {
        this.transactionTemplate = new TransactionTemplate(platformTransactionManager);
        this.organizationDao = organizationDao;
        this.propertyDao = propertyDao;
        this.deploymentType = deploymentType;
    }

    protected abstract String getPropertyName();

    protected abstract void processForOrganization(String organizationId, boolean batchMode);

    /**
     * Migrates the data of each active organization not migrated yet, each in a transaction of its own (in batch
     * mode) that also sets the organization's flag property. An organization whose migration fails is logged and
     * left unmarked, so that the next start tries it again; the others go on.
     */
    public void migrate() {
        for (String organizationId : organizationDao.getActiveOrganizationIds()) {
            try {
                transactionTemplate.executeWithoutResult(status -> migrateIfNotDone(organizationId));
            } catch (RuntimeException ex) {
                log.error("Data migration {} failed for organization {}", getClass().getSimpleName(), organizationId, ex);
            }
        }
    }

    private void migrateIfNotDone(String organizationId) {
        String propertyName = getPropertyName();
        if (!propertyDao.getByOrganizationIdAndNames(organizationId, Collections.singletonList(propertyName), BATCH_MODE).isEmpty()) {
            return;
        }
        log.info("Data migration {} for organization {} ({})", getClass().getSimpleName(), organizationId, deploymentType);
        processForOrganization(organizationId, BATCH_MODE);
        propertyDao.insert(new Property(organizationId, propertyName, "true"), BATCH_MODE);
    }
}
