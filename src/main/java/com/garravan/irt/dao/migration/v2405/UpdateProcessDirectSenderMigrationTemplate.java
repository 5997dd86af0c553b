/*
 * Replaces the XSLT payload of one organization's migration template, the one named
 * "process-direct sender default", with the bytes of a classpath resource. processForOrganization
 * loads all templates of the organization and picks that one by exact name. It reads the resource
 * fully into memory, sets it as the payload and saves the template through the DAO with the given
 * batchMode.
 */
package com.garravan.irt.dao.migration.v2405;

import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.dao.daowrapper.MigrationTemplateDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.io.IOException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service
public class UpdateProcessDirectSenderMigrationTemplate extends DataMigration {

    private final MigrationTemplateDao migrationTemplateDao;
    /**
     * Returned by getPropertyName, the hook this subclass supplies to DataMigration.
     */
    private static final String PROPERTY_NAME = "processDirectSenderTemplateIsUpdated";
    private final ResourceLoader resourceLoader;

    public UpdateProcessDirectSenderMigrationTemplate(
        PlatformTransactionManager platformTransactionManager,
        OrganizationDao organizationDao,
        PropertyDao propertyDao,
        @Value("${irt.deployment-type}") String deploymentType,
        MigrationTemplateDao migrationTemplateDao,
        ResourceLoader resourceLoader
    ) {
        super(platformTransactionManager, organizationDao, propertyDao, deploymentType);
        this.migrationTemplateDao = migrationTemplateDao;
        this.resourceLoader = resourceLoader;
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        List<MigrationTemplate> migrationTemplates = migrationTemplateDao.selectMigrationTemplates(organizationId, batchMode);

        MigrationTemplate processDirectSenderTemplate = null;
        // Takes the first template whose name equals the literal exactly, with case and spaces
        // counted; the break means any later template with the same name is left unchanged.
        for (MigrationTemplate migrationTemplate : migrationTemplates) {
            if ("process-direct sender default".equals(migrationTemplate.getName())) {
                processDirectSenderTemplate = migrationTemplate;
                break;
            }
        }

        try {
            // IOUtils.toByteArray reads the resource stream to its end, so the whole file replaces
            // the old payload, not just part of it.
            processDirectSenderTemplate.setXsltPayload(IOUtils.toByteArray(resourceLoader.getResource(
                "classpath:v2405/pitocpimigrationtemplates/process-direct/sender-default.xslt"
            ).getInputStream()));
        } catch (IOException ex) {
            // A missing or unreadable resource surfaces as an unchecked exception, so no update is
            // issued for this organization.
            throw new RuntimeException("Can't read default xslt template", ex);
        }
        migrationTemplateDao.update(processDirectSenderTemplate, batchMode);
        log.info("'/process-direct/sender-default.xslt' migration template was updated");
    }

}
