package com.garravan.irt.devops.pitocpimigration;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.dto.criteria.BlobStoreEntrySearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationConfiguration;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationConfigurationResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The migration configuration of an organization, kept as JSON in one blob store entry.
 */
@Service
public class MigrationConfigurationService {

    private static final Logger log = LoggerFactory.getLogger(MigrationConfigurationService.class);

    private final BlobStoreEntryDao blobStoreEntryDao;
    private final AgentDao agentDao;
    private final ObjectMapper jsonMapper;

    public MigrationConfigurationService(BlobStoreEntryDao blobStoreEntryDao, AgentDao agentDao, ObjectMapper jsonMapper) {
        this.blobStoreEntryDao = blobStoreEntryDao;
        this.agentDao = agentDao;
        this.jsonMapper = jsonMapper;
    }

    /**
     * @return the configured agents that the organization still has; none if nothing is configured
     */
    public MigrationConfigurationResponse getMigrationConfiguration(String organizationId) {
        log.debug("#getMigrationConfiguration: organizationId = {}", organizationId);
        BlobStoreEntry entry = findEntry(organizationId);
        MigrationConfiguration migrationConfiguration = new MigrationConfiguration();
        if (entry != null) {
            try {
                migrationConfiguration = jsonMapper.readValue(entry.getDecompressedPayload(), MigrationConfiguration.class);
            } catch (IOException ex) {
                throw new ApplicationException("Can't read the migration configuration", ex);
            }
        }
        return new MigrationConfigurationResponse(
            getAgents(migrationConfiguration.getPiAgentIds(), organizationId),
            getAgents(migrationConfiguration.getCpiDevelopmentAgentIds(), organizationId),
            getAgents(migrationConfiguration.getCpiProductionAgentIds(), organizationId)
        );
    }

    @Transactional
    public void saveMigrationConfiguration(MigrationConfiguration migrationConfiguration, String organizationId) {
        log.debug("#saveMigrationConfiguration: {}, organizationId = {}", migrationConfiguration, organizationId);
        BlobStoreEntry entry = findEntry(organizationId);
        boolean create = entry == null;
        if (create) {
            entry = new BlobStoreEntry();
            entry.setOrganizationId(organizationId);
            entry.setEntryType(BlobStoreEntryType.MIGRATION_CONFIGURATION);
        }
        try {
            entry.setPayload(jsonMapper.writeValueAsBytes(migrationConfiguration));
            entry.setCompressed(false);
            entry.compress();
        } catch (IOException ex) {
            throw new ApplicationException("Can't save the migration configuration", ex);
        }
        entry.setCreationDate(new Date());
        if (create) {
            blobStoreEntryDao.insert(entry, false);
        } else {
            blobStoreEntryDao.update(entry, false);
        }
    }

    private BlobStoreEntry findEntry(String organizationId) {
        BlobStoreEntrySearchCriteria criteria = new BlobStoreEntrySearchCriteria(organizationId);
        criteria.setEntryType(BlobStoreEntryType.MIGRATION_CONFIGURATION.name());
        List<BlobStoreEntry> entries = blobStoreEntryDao.searchWithPayloadsByCriteria(criteria, false);
        return entries.isEmpty() ? null : entries.get(0);
    }

    private List<Agent> getAgents(List<String> agentIds, String organizationId) {
        if (agentIds == null) {
            return new ArrayList<>();
        }
        return agentIds.stream()
            .map(agentId -> agentDao.getByIdAndOrganizationId(agentId, organizationId))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }
}
