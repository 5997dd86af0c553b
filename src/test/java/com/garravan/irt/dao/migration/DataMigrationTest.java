package com.garravan.irt.dao.migration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.common.model.Organization;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.dao.LandscapeMapper;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MigrationTemplateDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The data migrations of v2405 and v2406, run by the runner as at the start: each changes the data of an organization
 * once, marked by the organization's flag property; one that fails for an organization is tried again at the next run.
 */
@IrtTestContext
class DataMigrationTest {

    private static final String OLD_SETTINGS = "{\"receiverProjectionConfigs\":[{\"interfaceProjectionConfigs\":[]}]}";
    private static final String NEW_SETTINGS = "{\"receiverSettingsList\":[{\"interfaceSettingsList\":[]}]}";
    private static final String FLAGS = "SELECT name FROM property WHERE organization_id = ? AND name IN "
        + "('receiverProjectionConfigsAreRenamed', 'processDirectSenderTemplateIsUpdated', 'migratePidMappingRules') ORDER BY name";

    @Autowired
    private DataMigrationRunner runner;

    @Autowired
    private OrganizationDao organizationDao;

    @Autowired
    private BlobStoreEntryDao blobStoreEntryDao;

    @Autowired
    private MigrationTemplateDao migrationTemplateDao;

    @Autowired
    private LandscapeMapper landscapeMapper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${organization.default.id}")
    private String defaultOrganizationId;

    private final Organization organization = new Organization();

    @AfterEach
    void deleteOrganization() {
        for (String table : List.of("property", "migration_template", "landscape", "blob_store_entry")) {
            jdbcTemplate.update("DELETE FROM " + table + " WHERE organization_id = ?", organization.getId());
        }
        jdbcTemplate.update("DELETE FROM organization WHERE id = ?", organization.getId());
    }

    @Test
    void migrationsChangeTheDataOfEachOrganizationOnce() throws IOException {
        byte[] defaultXslt;
        try (InputStream xslt = getClass().getResourceAsStream("/v2405/pitocpimigrationtemplates/process-direct/sender-default.xslt")) {
            defaultXslt = xslt.readAllBytes();
        }
        // at the start: the default organization's default template got its XSLT, and all three are marked done
        MigrationTemplate defaultTemplate = migrationTemplateDao.selectMigrationTemplates(defaultOrganizationId).stream()
            .filter(template -> "process-direct sender default".equals(template.getName())).findFirst().orElseThrow();
        assertArrayEquals(defaultXslt, defaultTemplate.getXsltPayload());
        assertEquals(3, jdbcTemplate.queryForList(FLAGS, String.class, defaultOrganizationId).size());

        organization.setName("Migration test");
        organization.setActive(true);
        organizationDao.insert(organization);
        BlobStoreEntry settings = insertBlob(BlobStoreEntryType.MIGRATION_SETTINGS);
        BlobStoreEntry message = insertBlob(BlobStoreEntryType.MESSAGE_PAYLOAD);
        Landscape binary = insertLandscape(true, "composite");
        Landscape individual = insertLandscape(false, null);

        // no template for this organization yet: that migration fails and stays unmarked, the others are done
        runner.run(null);
        assertEquals(List.of("migratePidMappingRules", "receiverProjectionConfigsAreRenamed"),
            jdbcTemplate.queryForList(FLAGS, String.class, organization.getId()));
        BlobStoreEntry migratedSettings = blobStoreEntryDao.getById(settings.getId(), false);
        assertTrue(migratedSettings.isCompressed());
        assertEquals(NEW_SETTINGS, new String(migratedSettings.getDecompressedPayload(), StandardCharsets.UTF_8));
        assertEquals(OLD_SETTINGS, new String(blobStoreEntryDao.getById(message.getId(), false).getDecompressedPayload(), StandardCharsets.UTF_8));
        assertNotNull(pidRule(binary));
        assertNull(pidRule(individual));

        // the next run does the failed one and leaves the data of the others as they are now
        MigrationTemplate template = new MigrationTemplate();
        template.setOrganizationId(organization.getId());
        template.setName("process-direct sender default");
        template.setDirection(CommunicationChannelDirection.SENDER);
        template.setAdapterType(AdapterType.PROCESS_DIRECT);
        template.setXsltPayload("<old/>".getBytes(StandardCharsets.UTF_8));
        migrationTemplateDao.insert(template);
        blobStoreEntryDao.update(settings, false);
        landscapeMapper.update(binary);
        runner.run(null);
        assertArrayEquals(defaultXslt, migrationTemplateDao.selectByIdAndOrganizationId(template.getId(), organization.getId()).getXsltPayload());
        assertEquals(3, jdbcTemplate.queryForList(FLAGS, String.class, organization.getId()).size());
        assertEquals(OLD_SETTINGS, new String(blobStoreEntryDao.getById(settings.getId(), false).getDecompressedPayload(), StandardCharsets.UTF_8));
        assertNull(pidRule(binary));

        migrationTemplateDao.update(template);
        runner.run(null);
        assertEquals("<old/>", new String(migrationTemplateDao.selectByIdAndOrganizationId(template.getId(), organization.getId()).getXsltPayload(),
            StandardCharsets.UTF_8));
    }

    private BlobStoreEntry insertBlob(BlobStoreEntryType entryType) throws IOException {
        BlobStoreEntry entry = new BlobStoreEntry();
        entry.setOrganizationId(organization.getId());
        entry.setEntryType(entryType);
        entry.setPayload(OLD_SETTINGS.getBytes(StandardCharsets.UTF_8));
        entry.compress();
        blobStoreEntryDao.insert(entry, false);
        return entry;
    }

    /**
     * @return a CPI landscape with the default name mapping rules of a binary landscape but the PID rule
     */
    private Landscape insertLandscape(boolean binary, String compositeLandscapeId) {
        Landscape landscape = new Landscape();
        landscape.setOrganizationId(organization.getId());
        landscape.setName("Landscape " + binary);
        landscape.setPlatform(Platform.CPI);
        landscape.setBinary(binary);
        landscape.setCompositeLandscapeId(compositeLandscapeId);
        ParameterMappingRules rules = ParameterMappingRules.createDefaultParameterMappingRules(Platform.CPI, null, true);
        rules.setPidNameMappingRule(null);
        landscape.getDeserializedAdditionalData().setCommonObjectNameMappingRules(rules);
        landscape.serializeAdditionalData();
        landscapeMapper.insert(landscape);
        return landscape;
    }

    private Object pidRule(Landscape landscape) {
        return landscapeMapper.getByIdAndOrganizationId(landscape.getId(), organization.getId())
            .getDeserializedAdditionalData().getCommonObjectNameMappingRules().getPidNameMappingRule();
    }
}
