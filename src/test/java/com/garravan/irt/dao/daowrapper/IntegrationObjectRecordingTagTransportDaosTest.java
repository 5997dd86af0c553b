package com.garravan.irt.dao.daowrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.dto.criteria.ExternalIntegrationSearchCriteria;
import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.dto.criteria.TagSearchCriteria;
import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.dto.filter.MessageRunFilter;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.ExternalIntegration;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.RecordingStatus;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;
import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.dao.ExternalIntegrationMapper;
import com.garravan.irt.dao.IntegrationObjectMapper;
import com.garravan.irt.dao.MessageMapper;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Each statement of the DAOs that the services (005) and DevOps (011) use, once, on data the test inserts.
 */
@IrtTestContext
class IntegrationObjectRecordingTagTransportDaosTest {

    @Autowired private IntegrationObjectDao integrationObjectDao;
    @Autowired @Qualifier("batchIntegrationObjectMapper") private IntegrationObjectMapper batchIntegrationObjectMapper;
    @Autowired private CpiIntegrationObjectDataDao cpiIntegrationObjectDataDao;
    @Autowired private ProIntegrationObjectDataDao proIntegrationObjectDataDao;
    @Autowired private RecordingRequestDao recordingRequestDao;
    @Autowired private MessageDao messageDao;
    @Autowired private MessageMapper messageMapper;
    @Autowired private MessageRunDao messageRunDao;
    @Autowired private TagDao tagDao;
    @Autowired private TransportDao transportDao;
    @Autowired private ExternalIntegrationDao externalIntegrationDao;
    @Autowired private ExternalIntegrationMapper externalIntegrationMapper;
    @Autowired private NamingConventionRulesDao namingConventionRulesDao;
    @Autowired private JdbcTemplate jdbcTemplate;
    @Autowired private TransactionTemplate transactionTemplate;

    @Value("${organization.default.id}")
    private String org;

    private final String agentId = UUID.randomUUID().toString();

    @Test
    void integrationObjectsWithTheirCpiAndProData() {
        CpiIntegrationObjectData chainData = new CpiIntegrationObjectData();
        chainData.setTechnicalName("OrderChain");
        chainData.setCreationDate(new Date(1_700_000_000_000L));
        IntegrationObject chain = integrationObject(IntegrationObjectType.CHAIN);
        chain.setHcpObjectDataId(chainData.getId());
        // batch mode inside a transaction: written at commit
        transactionTemplate.executeWithoutResult(status -> {
            cpiIntegrationObjectDataDao.insert(chainData, true);
            integrationObjectDao.insert(chain, true);
        });
        ProIntegrationObjectData icoData = new ProIntegrationObjectData();
        jdbcTemplate.update("INSERT INTO pro_integration_object_data (id, name) VALUES (?, 'A|B|SI_Order|urn:a||C')", icoData.getId());
        IntegrationObject ico = integrationObject(IntegrationObjectType.ICO);
        ico.setProObjectDataId(icoData.getId());
        integrationObjectDao.insert(ico, false);

        IntegrationObjectSearchCriteria all = new IntegrationObjectSearchCriteria(org);
        all.setAgentId(agentId);
        all.setDeleted(false);
        assertEquals(2, integrationObjectDao.searchByCriteria(all, false).size());
        assertNull(integrationObjectDao.searchByCriteria(all, false).get(0).getObjectData());
        all.setInitObjectData(true);
        all.setObjectType(IntegrationObjectType.ICO);
        IntegrationObject foundIco = integrationObjectDao.searchByCriteria(all, false).get(0);
        assertEquals("A|B|SI_Order|urn:a||C", foundIco.getProIntegrationObjectData().getTitle());
        all.setIntegrationObjectIds(List.of());
        assertTrue(integrationObjectDao.searchByCriteria(all, false).isEmpty());

        IntegrationObjectSearchCriteria cpi = new IntegrationObjectSearchCriteria(org);
        cpi.setAgentId(agentId);
        cpi.setTechnicalName("OrderChain");
        List<IntegrationObject> cpiObjects = integrationObjectDao.selectHcpObjectsByCriteria(cpi, false);
        assertEquals(List.of(chain.getId()), List.of(cpiObjects.get(0).getId()));
        assertEquals(chainData.getCreationDate(), cpiObjects.get(0).getCpiIntegrationObjectData().getCreationDate());
        cpi.setTechnicalName(null);
        assertEquals(1, batchIntegrationObjectMapper.selectHcpObjectsByCriteria(cpi).size());

        chainData.getDeserializedAdditionalData().getSourcePiIntegrationObjectIds().add(ico.getId());
        chainData.serializeAdditionalData();
        cpiIntegrationObjectDataDao.update(chainData, false);
        foundIco.getProIntegrationObjectData().getDeserializedAdditionalData().getMigrationSettingsItems()
            .add(new ProIntegrationObjectData.AdditionalData.MigrationSettingsItem("cpi-agent", "Order_", "settings-1"));
        foundIco.getProIntegrationObjectData().serializeAdditionalData();
        proIntegrationObjectDataDao.update(foundIco.getProIntegrationObjectData(), false);
        all.setIntegrationObjectIds(null);
        all.setObjectType(null);
        for (IntegrationObject found : integrationObjectDao.searchByCriteria(all, false)) {
            if (found.getObjectType() == IntegrationObjectType.CHAIN) {
                assertEquals(Set.of(ico.getId()),
                    found.getCpiIntegrationObjectData().getDeserializedAdditionalData().getSourcePiIntegrationObjectIds());
            } else {
                assertEquals("settings-1", found.getProIntegrationObjectData().findMigrationSettingsItem("cpi-agent", "Order_").getMigrationConfigId());
            }
        }
    }

    @Test
    void recordingRequestsMessagesAndMessageRuns() {
        String recordingRequestId = UUID.randomUUID().toString();
        String messageId = UUID.randomUUID().toString();
        String testRunId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO recording_request (id, organization_id, agent_id, agent_object_id, rec_state, msg_count,"
            + " received_inbound_count, creation_date) VALUES (?, ?, ?, 'io-1', 'STARTED', 5, 2, CURRENT_TIMESTAMP)", recordingRequestId, org, agentId);
        jdbcTemplate.update("INSERT INTO message (id, organization_id, recording_request_id, payload_id) VALUES (?, ?, ?, 'blob-1')",
            messageId, org, recordingRequestId);
        jdbcTemplate.update("INSERT INTO message_run (id, organization_id, test_run_id, run_status) VALUES (?, ?, ?, 'NOT_SENT'), (?, ?, ?, 'SENT')",
            UUID.randomUUID().toString(), org, testRunId, UUID.randomUUID().toString(), org, testRunId);

        RecordingRequestSearchCriteria recordings = new RecordingRequestSearchCriteria(org);
        recordings.setRecordingRequestIds(List.of(recordingRequestId));
        recordings.setRecordingStatuses(List.of(RecordingStatus.STARTED));
        RecordingRequest recordingRequest = recordingRequestDao.searchByCriteria(recordings, false).get(0);
        assertEquals("io-1", recordingRequest.getAgentObjectId());
        assertEquals(5, recordingRequest.getMessageCount());
        assertEquals(2, recordingRequest.getReceivedInboundCount());
        recordings.setRecordingStatuses(List.of(RecordingStatus.STOPPED));
        assertTrue(recordingRequestDao.searchByCriteria(recordings, false).isEmpty());

        MessageSearchCriteria messages = new MessageSearchCriteria(org);
        messages.setRecordingRequestIds(List.of(recordingRequestId));
        Message message = messageDao.searchByCriteria(messages, false).get(0);
        message.getDeserializedAdditionalData().setStepName("Map order");
        message.serializeAdditionalData();
        messageDao.update(message, false);
        assertEquals("Map order", messageMapper.selectByIdAndOrganizationId(messageId, org).getDeserializedAdditionalData().getStepName());
        assertEquals("blob-1", messageMapper.selectByIdAndOrganizationId(messageId, org).getPayloadId());
        messages.setTestCaseIds(List.of("another-test-case"));
        assertTrue(messageDao.searchByCriteria(messages, false).isEmpty());

        MessageRunFilter messageRuns = new MessageRunFilter(org);
        messageRuns.setTestRunId(testRunId);
        assertEquals(2, messageRunDao.getCountOfMessageRunsByFilter(messageRuns, false));
        messageRuns.setRunStatus("NOT_SENT");
        assertEquals(1, messageRunDao.getCountOfMessageRunsByFilter(messageRuns, false));
    }

    @Test
    void tagsAndTheirLinksToTrackedObjectGroups() {
        String tagId = UUID.randomUUID().toString();
        String tagName = "finance-" + tagId;
        String groupId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO tag (id, organization_id, name, technical, tag_scope) VALUES (?, ?, ?, TRUE, 'TAGGING_RULE')", tagId, org, tagName);
        jdbcTemplate.update("INSERT INTO tag_to_tracked_object_group_link (tag_id, tracked_object_group_id) VALUES (?, ?)", tagId, groupId);

        TagSearchCriteria tags = new TagSearchCriteria(org);
        tags.setTagIds(List.of(tagId));
        Tag tag = tagDao.searchByCriteria(tags).get(0);
        assertEquals(tagName, tag.getName());
        assertTrue(tag.isTechnical());
        tags.setTagIds(List.of());
        assertTrue(tagDao.searchByCriteria(tags, false).isEmpty());
        tags.setTagIds(null);
        tags.setName(tagName);
        assertEquals(1, tagDao.searchByCriteria(tags, false).size());

        assertEquals(tagId, tagDao.selectTagToTrackedObjectGroupLinksByGroupIds(List.of(groupId, "other-group")).get(0).getTagId());
        assertTrue(tagDao.selectTagToTrackedObjectGroupLinksByGroupIds(List.of()).isEmpty());
        assertEquals(1, tagDao.selectByNamesAndOrganizationId(Set.of(tagName, "unknown"), org, false).size());
    }

    @Test
    void transportsWithTheirItems() {
        String transportId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO transport (id, organization_id, technical_transport_id, status) VALUES (?, ?, 'TR-1', 'IN_PROGRESS')", transportId, org);
        jdbcTemplate.update("INSERT INTO transport_item (id, transport_id, status, source_transport_item) VALUES (?, ?, 'NOT_IMPORTED_YET', TRUE), (?, ?, 'IMPORTED', FALSE)",
            UUID.randomUUID().toString(), transportId, UUID.randomUUID().toString(), transportId);

        TransportSearchCriteria transports = new TransportSearchCriteria(org);
        transports.setTransportIds(List.of(transportId));
        transports.setTransportStatuses(Set.of(TransportStatus.IN_PROGRESS));
        Transport transport = transportDao.searchByCriteria(transports, false).get(0);
        assertEquals(2, transport.getTransportItems().size());
        assertTrue(transport.getTransportItems().stream().anyMatch(item -> item.isSourceTransportItem() && item.getStatus() == TransportItemStatus.NOT_IMPORTED_YET));

        transport.setScheduled(true);
        transport.setScheduledBy("admin");
        transport.setScheduledAt(new Date());
        transportDao.update(transport);
        assertTrue(transportDao.searchByCriteria(transports, false).get(0).isScheduled());
        transport.setScheduled(false);
        transportDao.update(transport, false);
        assertFalse(transportDao.searchByCriteria(transports, false).get(0).isScheduled());
        transports.setTransportStatuses(Set.of(TransportStatus.IMPORTED));
        assertTrue(transportDao.searchByCriteria(transports, false).isEmpty());
    }

    @Test
    void externalIntegrationsAndNamingConventionRules() {
        ExternalIntegration jira = new ExternalIntegration();
        jira.setOrganizationId(org);
        jira.setName("jira-" + jira.getId());
        jira.getDeserializedAdditionalData().setPassword("encrypted");
        jira.serializeAdditionalData();
        externalIntegrationMapper.insert(jira);
        ExternalIntegrationSearchCriteria byName = new ExternalIntegrationSearchCriteria(org);
        byName.setName(jira.getName());
        assertEquals(List.of(jira.getId()), List.of(externalIntegrationDao.searchByCriteria(byName, false).get(0).getId()));
        jira.setIntegrationType("JIRA");
        externalIntegrationMapper.update(jira);
        assertEquals("JIRA", externalIntegrationMapper.getByIdAndOrganizationId(jira.getId(), org).getIntegrationType());
        externalIntegrationMapper.deleteById(jira.getId());
        assertNull(externalIntegrationMapper.getByIdAndOrganizationId(jira.getId(), org));

        jdbcTemplate.update("INSERT INTO naming_convention_rules (id, organization_id, agent_id, rules_csv) VALUES (?, ?, ?, 'Finance;CPI_IFLOW;Fin_*')",
            UUID.randomUUID().toString(), org, agentId);
        assertEquals("Finance;CPI_IFLOW;Fin_*", namingConventionRulesDao.getByAgentId(agentId, false).getRulesCsv());
    }

    private IntegrationObject integrationObject(IntegrationObjectType objectType) {
        IntegrationObject integrationObject = new IntegrationObject();
        integrationObject.setOrganizationId(org);
        integrationObject.setAgentId(agentId);
        integrationObject.setObjectType(objectType);
        integrationObject.setLastSynchronizationDate(new Date());
        return integrationObject;
    }
}
