package com.garravan.irt.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.changetracking.PartnerDirectoryFixture;
import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.dto.request.CreateIFlowChainRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.CpiObjectShortInfo;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.TestCase;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.RunStepsSelectionStrategy;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.exception.ApplicationModelException;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.CpiIntegrationObjectDataDao;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.TestCaseDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.pro.dto.recording.StartRecordingRequestEntry;
import com.garravan.irt.pro.dto.recording.StartRecordingRequestEntry.StartRecordingRequestEntryItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.cpi.IntegrationFlowLogLevelsStandIn;

/**
 * The CPI monitoring helpers on a CPI agent whose tenant stand-in has the iFlows deployed: TRACE log level for the
 * iFlows of active recordings and test runs, starting a recording, run-step filter warnings, step names of messages
 * from the iFlow models, and iFlow chains.
 */
@IrtTestContext
class CpiMonitoringServicesTest {

    private static final String HOUR_AGO = "DATEADD('HOUR', -1, CURRENT_TIMESTAMP)";

    @Autowired
    private ApplicationContext context;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private IntegrationObjectDao integrationObjectDao;
    @Autowired
    private CpiIntegrationObjectDataDao cpiIntegrationObjectDataDao;
    @Autowired
    private TrackedObjectDao trackedObjectDao;

    private PartnerDirectoryFixture fixture;
    private final List<PartnerDirectoryFixture.Tenant> tenants = new ArrayList<>();
    private String organizationId;
    private Agent agent;
    private IntegrationFlowLogLevelsStandIn logLevels;

    @BeforeEach
    void createAgent() {
        fixture = new PartnerDirectoryFixture(context);
        organizationId = context.getEnvironment().getProperty("organization.default.id");
        PartnerDirectoryFixture.Tenant tenant = fixture.createTenantAndAgent();
        tenants.add(tenant);
        agent = tenant.agent();
        logLevels = IntegrationFlowLogLevelsStandIn.attach(tenant.standIn());
    }

    @AfterEach
    void deleteAgents() {
        for (PartnerDirectoryFixture.Tenant tenant : tenants) {
            String agentId = tenant.agent().getId();
            String objectsOfAgent = "(SELECT id FROM integration_object WHERE agent_id = '" + agentId + "')";
            String testRunsOfAgent = "(SELECT id FROM test_run WHERE test_system_agent_id = '" + agentId + "')";
            jdbc.update("DELETE FROM message WHERE test_case_id IN (SELECT id FROM test_case WHERE agent_object_id IN " + objectsOfAgent
                + ") OR recording_request_id IN (SELECT id FROM recording_request WHERE agent_id = ?)", agentId);
            jdbc.update("DELETE FROM test_case WHERE agent_object_id IN " + objectsOfAgent);
            jdbc.update("DELETE FROM recording_request WHERE agent_id = ?", agentId);
            jdbc.update("DELETE FROM message_run WHERE test_run_id IN " + testRunsOfAgent);
            jdbc.update("DELETE FROM test_run WHERE test_system_agent_id = ?", agentId);
            List<String> dataIds = jdbc.queryForList("SELECT hcp_object_data_id FROM integration_object WHERE agent_id = ?", String.class, agentId);
            jdbc.update("DELETE FROM integration_object WHERE agent_id = ?", agentId);
            dataIds.forEach(dataId -> jdbc.update("DELETE FROM cpi_integration_object_data WHERE id = ?", dataId));
            fixture.delete(tenant.agent());
            tenant.standIn().close();
        }
    }

    @Test
    void theIFlowsOfActiveRecordingsAndTestRunsAreKeptAtTrace() {
        keepIFlowsInTraceMode(agent, 2L);
        recording(agent, storeIFlow(agent, "Orders", logLevels), 5, 1, HOUR_AGO);
        recording(agent, storeIFlow(agent, "Complete", logLevels), 2, 2, HOUR_AGO);
        recording(agent, storeIFlow(agent, "Old", logLevels), 5, 0, "DATEADD('HOUR', -3, CURRENT_TIMESTAMP)");
        testRun(agent, storeIFlow(agent, "Invoices", logLevels), "NOT_SENT");
        testRun(agent, storeIFlow(agent, "Sent", logLevels), "SENT");
        // an agent that doesn't keep its iFlows in trace mode
        PartnerDirectoryFixture.Tenant other = fixture.createTenantAndAgent();
        tenants.add(other);
        IntegrationFlowLogLevelsStandIn otherLogLevels = IntegrationFlowLogLevelsStandIn.attach(other.standIn());
        recording(other.agent(), storeIFlow(other.agent(), "Shipments", otherLogLevels), 5, 0, HOUR_AGO);
        // an agent whose tenant refuses (the iFlow isn't deployed there) doesn't keep the others from trace mode
        PartnerDirectoryFixture.Tenant refusing = fixture.createTenantAndAgent();
        tenants.add(refusing);
        IntegrationFlowLogLevelsStandIn.attach(refusing.standIn());
        keepIFlowsInTraceMode(refusing.agent(), 2L);
        recording(refusing.agent(), storeIFlow(refusing.agent(), "Undeployed", null), 5, 0, HOUR_AGO);

        context.getBean(CpiIflowStatusUpdateService.class).updateStatusesToTraceLevel(organizationId);

        assertEquals("TRACE", logLevels.getLogLevel("Orders"));
        assertEquals("TRACE", logLevels.getLogLevel("Invoices"));
        for (String iflow : List.of("Complete", "Old", "Sent")) {
            assertEquals("INFO", logLevels.getLogLevel(iflow), iflow);
        }
        assertEquals("INFO", otherLogLevels.getLogLevel("Shipments"));
    }

    @Test
    void recordingSetsTraceForTheIFlowsOfTheObjectsAndTheHttpToDirectChannel() {
        IntegrationObject iflow = storeIFlow(agent, "Orders", logLevels);
        IntegrationObject chain = chain("OrderChain", storeIFlow(agent, "OrderSender", logLevels), storeIFlow(agent, "OrderReceiver", logLevels));
        storeIFlow(agent, "IRTHTTPtoProcessDirect", logLevels);
        storeIFlow(agent, "Unrecorded", logLevels);

        CpiRecordingService recordingService = context.getBean(CpiRecordingService.class);
        recordingService.startRecording(recordingEntry(iflow, chain), false);

        for (String name : List.of("Orders", "OrderSender", "OrderReceiver", "IRTHTTPtoProcessDirect")) {
            assertEquals("TRACE", logLevels.getLogLevel(name), name);
        }
        assertEquals("INFO", logLevels.getLogLevel("Unrecorded"));

        // a chain without chained iFlows is refused before any log level changes
        IntegrationObject unrecorded = storeIFlow(agent, "Unrecorded2", logLevels);
        IntegrationObject senderOnly = chain("SenderOnly", storeIFlow(agent, "LoneSender", logLevels));
        assertThrows(ApplicationModelException.class, () -> recordingService.startRecording(recordingEntry(unrecorded, senderOnly), false));
        assertEquals("INFO", logLevels.getLogLevel("Unrecorded2"));
        assertEquals("INFO", logLevels.getLogLevel("LoneSender"));
    }

    @Test
    void selectedRunStepsMissingFromTheIFlowModelsAreWarnedAbout() {
        IntegrationObject iflow = storeIFlow(agent, "Orders", logLevels);
        TrackedObject ordersModel = storeModel("Orders", Map.of("CallActivity_1", "Map order", "EndEvent_2", "End"));
        iflow.getCpiIntegrationObjectData().getDeserializedAdditionalData().setTrackedObjectId(ordersModel.getId());
        iflow.setTestConfiguration(new IntegrationObject.TestConfiguration());
        iflow.getTestConfiguration().setRunStepsSelectionStrategy(RunStepsSelectionStrategy.SELECTED_STEPS);
        iflow.getTestConfiguration().setRunStepsFilter(Set.of("CallActivity_1", "ServiceTask_9"));
        iflow.setRecordingConfiguration(new IntegrationObject.RecordingConfiguration());
        iflow.getRecordingConfiguration().setRunStepsSelectionStrategy(RunStepsSelectionStrategy.ALL_STEPS);
        iflow.getRecordingConfiguration().setRunStepsFilter(Set.of("ServiceTask_9"));
        iflow.getRecordingConfiguration().setWarning("old warning");

        CpiRunStepsFilterService runStepsFilterService = context.getBean(CpiRunStepsFilterService.class);
        runStepsFilterService.checkIFlowRunStepIds(iflow, false);

        assertEquals("Run steps [ServiceTask_9] of the run steps filter are not found in the model of IFlow(s) [Orders]",
            iflow.getTestConfiguration().getWarning());
        assertNull(iflow.getRecordingConfiguration().getWarning());

        // a chain: the steps of all its iFlows count
        storeModel("Invoices", Map.of("CallActivity_7", "Map invoice"));
        IntegrationObject chain = chain("OrderChain", iflow, storeIFlow(agent, "Invoices", logLevels));
        IntegrationObject.RecordingConfiguration recordingConfiguration = new IntegrationObject.RecordingConfiguration();
        recordingConfiguration.setRunStepsSelectionStrategy(RunStepsSelectionStrategy.SELECTED_STEPS);
        recordingConfiguration.setRunStepsFilter(Set.of("CallActivity_1", "CallActivity_7"));
        assertNull(runStepsFilterService.getWarningAboutNotFoundRunStepIdsForRecordingConfig(chain, recordingConfiguration, false));
        recordingConfiguration.setRunStepsFilter(Set.of("CallActivity_7", "EndEvent_9", "CallActivity_8"));
        assertEquals("Run steps [CallActivity_8, EndEvent_9] of the run steps filter are not found in the model of IFlow(s) [Invoices, Orders]",
            runStepsFilterService.getWarningAboutNotFoundRunStepIdsForRecordingConfig(chain, recordingConfiguration, false));
        // no model of the chain's iFlows: nothing to check against
        IntegrationObject unknownChain = chain("UnknownChain", storeIFlow(agent, "Unmodelled", logLevels));
        assertNull(runStepsFilterService.getWarningAboutNotFoundRunStepIdsForRecordingConfig(unknownChain, recordingConfiguration, false));
    }

    @Test
    void stepNamesOfMessagesAreRefreshedFromTheIFlowModel() {
        IntegrationObject iflow = storeIFlow(agent, "Orders", logLevels);
        storeModel("Orders", Map.of("CallActivity_1", "Map order", "EndEvent_2", "End"));
        TestCase testCase = new TestCase();
        testCase.setOrganizationId(organizationId);
        testCase.setAgentObjectId(iflow.getId());
        context.getBean(TestCaseDao.class).insert(testCase, false);
        String testCaseMessage = message("test_case_id", testCase.getId(), "Orders", "CallActivity_1");
        String otherIFlowMessage = message("test_case_id", testCase.getId(), "Invoices", "CallActivity_1");
        String recordingRequestId = recording(agent, iflow, 1, 1, HOUR_AGO);
        String recordedMessage = message("recording_request_id", recordingRequestId, "Orders", "EndEvent_2");

        CpiStepNamesService stepNamesService = context.getBean(CpiStepNamesService.class);
        stepNamesService.refreshStepNamesForTestCases(List.of(testCase.getId()), organizationId);
        stepNamesService.refreshStepNamesForRecordingRequests(List.of(recordingRequestId), organizationId);

        MessageSearchCriteria criteria = new MessageSearchCriteria(organizationId);
        criteria.setTestCaseIds(List.of(testCase.getId()));
        criteria.setRecordingRequestIds(null);
        Map<String, Message> messages = context.getBean(MessageDao.class).searchByCriteria(criteria, false).stream()
            .collect(Collectors.toMap(Message::getId, Function.identity()));
        criteria.setTestCaseIds(null);
        criteria.setRecordingRequestIds(List.of(recordingRequestId));
        context.getBean(MessageDao.class).searchByCriteria(criteria, false).forEach(message -> messages.put(message.getId(), message));
        assertEquals("Map order", messages.get(testCaseMessage).getDeserializedAdditionalData().getStepName());
        assertEquals("End", messages.get(recordedMessage).getDeserializedAdditionalData().getStepName());
        assertNull(messages.get(otherIFlowMessage).getDeserializedAdditionalData().getStepName());
        assertEquals(Map.of(testCaseMessage, "Map order", recordedMessage, "End"),
            jdbc.queryForList("SELECT message_id, step_name FROM message_data WHERE message_id IN (?, ?, ?)",
                    testCaseMessage, otherIFlowMessage, recordedMessage).stream()
                .collect(Collectors.toMap(row -> (String) row.get("MESSAGE_ID"), row -> (String) row.get("STEP_NAME"))));
    }

    @Test
    void anIFlowChainIsStoredWithItsSenderAndChainedIFlows() {
        IntegrationObject sender = storeIFlow(agent, "OrderSender", logLevels);
        IntegrationObject receiver = storeIFlow(agent, "OrderReceiver", logLevels);
        IFlowChainService chainService = context.getBean(IFlowChainService.class);

        IntegrationObject chain = chainService.createIFlowChain(chainRequest("OrderChain", sender.getId(), receiver.getId()), organizationId, "tester");

        IntegrationObject stored = chainService.getIflowChainIntegrationObject("OrderChain", agent.getId(), organizationId, false);
        assertEquals(chain.getId(), stored.getId());
        assertEquals(IntegrationObjectType.CHAIN, stored.getObjectType());
        assertEquals(List.of("OrderSender", "OrderReceiver"), stored.getCpiIntegrationObjectData().getIflowChainTechnicalNames());
        assertEquals("tester", stored.getCpiIntegrationObjectData().getCreatedBy());
    }

    @Test
    void anIFlowChainIsRefusedWithoutItsIFlowsOrUnderATakenName() {
        IntegrationObject sender = storeIFlow(agent, "OrderSender", logLevels);
        IntegrationObject receiver = storeIFlow(agent, "OrderReceiver", logLevels);
        IFlowChainService chainService = context.getBean(IFlowChainService.class);
        chainService.createIFlowChain(chainRequest("OrderChain", sender.getId(), receiver.getId()), organizationId, "tester");

        assertThrows(IllegalArgumentException.class,
            () -> chainService.createIFlowChain(chainRequest("Chain2", sender.getId()), organizationId, "tester"));
        assertThrows(IllegalArgumentException.class,
            () -> chainService.createIFlowChain(chainRequest("Chain3", null, receiver.getId()), organizationId, "tester"));
        ApplicationException unknownSender = assertThrows(ApplicationException.class,
            () -> chainService.createIFlowChain(chainRequest("Chain4", "no-such-iflow", receiver.getId()), organizationId, "tester"));
        assertTrue(unknownSender.getMessage().contains("no-such-iflow"), unknownSender.getMessage());
        ApplicationException takenByChain = assertThrows(ApplicationException.class,
            () -> chainService.createIFlowChain(chainRequest("OrderChain", sender.getId(), receiver.getId()), organizationId, "tester"));
        assertEquals("IFlow Chain with name 'OrderChain' already exists", takenByChain.getMessage());
        ApplicationException takenByIFlow = assertThrows(ApplicationException.class,
            () -> chainService.createIFlowChain(chainRequest("OrderSender", sender.getId(), receiver.getId()), organizationId, "tester"));
        assertEquals("CPI IFlow with name 'OrderSender' already exists, please use a different name", takenByIFlow.getMessage());
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM integration_object WHERE agent_id = ? AND object_type = 'CHAIN'",
            Integer.class, agent.getId()));
    }

    private CreateIFlowChainRequest chainRequest(String name, String senderIFlowId, String... chainedIFlowIds) {
        CreateIFlowChainRequest request = new CreateIFlowChainRequest();
        request.setName(name);
        request.setAgentId(agent.getId());
        request.setSenderIFlowId(senderIFlowId);
        request.setChainedIFlowIds(List.of(chainedIFlowIds));
        return request;
    }

    /**
     * @return an iFlow chain (not stored) of a sender and chained iFlows
     */
    private IntegrationObject chain(String name, IntegrationObject sender, IntegrationObject... chained) {
        IntegrationObject chain = context.getBean(IFlowChainService.class).buildIflowChain(name, name, "tester", agent.getId(), organizationId);
        CpiIntegrationObjectData.AdditionalData chainData = chain.getCpiIntegrationObjectData().getDeserializedAdditionalData();
        chainData.setSenderIFlow(new CpiObjectShortInfo(sender));
        for (IntegrationObject iflow : chained) {
            chainData.getChainedIFlows().add(new CpiObjectShortInfo(iflow));
        }
        return chain;
    }

    private StartRecordingRequestEntry recordingEntry(IntegrationObject... integrationObjects) {
        StartRecordingRequestEntry entry = new StartRecordingRequestEntry();
        entry.setAgent(agent);
        for (IntegrationObject integrationObject : integrationObjects) {
            RecordingRequest recordingRequest = new RecordingRequest();
            recordingRequest.setAgentObject(integrationObject);
            entry.getStartRecordingRequestEntryItems().add(new StartRecordingRequestEntryItem(recordingRequest));
        }
        return entry;
    }

    private void keepIFlowsInTraceMode(Agent agent, Long hours) {
        agent.getDeserializedAdditionalData().setKeepIflowInTraceModeForActiveRecordingAndTesting(true);
        agent.getDeserializedAdditionalData().setKeepIflowInTraceModeTimeout(hours);
        agent.serializeAdditionalData();
        context.getBean(AgentDao.class).update(agent, false);
    }

    /**
     * @return a stored iFlow of the agent, deployed on its tenant when its log levels are given
     */
    private IntegrationObject storeIFlow(Agent agent, String technicalName, IntegrationFlowLogLevelsStandIn tenantLogLevels) {
        CpiIntegrationObjectData data = new CpiIntegrationObjectData();
        data.setTechnicalName(technicalName);
        data.setDisplayedName(technicalName);
        data.serializeAdditionalData();
        cpiIntegrationObjectDataDao.insert(data, false);
        IntegrationObject iflow = new IntegrationObject();
        iflow.setOrganizationId(organizationId);
        iflow.setAgentId(agent.getId());
        iflow.setObjectType(IntegrationObjectType.IFLOW);
        iflow.setTitle(technicalName);
        iflow.setHcpObjectDataId(data.getId());
        iflow.setObjectData(data);
        integrationObjectDao.insert(iflow, false);
        if (tenantLogLevels != null) {
            tenantLogLevels.deploy(technicalName);
        }
        return iflow;
    }

    /**
     * @return the last version of a CPI iFlow of the agent, with the step names of its model
     */
    private TrackedObject storeModel(String name, Map<String, String> modelStepIdToStepName) {
        TrackedObject trackedObject = new TrackedObject();
        trackedObject.setOrganizationId(organizationId);
        trackedObject.setAgentId(agent.getId());
        trackedObject.setGroupId(UUID.randomUUID().toString());
        trackedObject.setRegistryType(RegistryType.CPI);
        trackedObject.setObjectType(TrackedObjectType.CPI_IFLOW);
        trackedObject.setName(name);
        trackedObject.setCreationDate(new Date());
        trackedObject.getDeserializedAdditionalData().getModelStepIdToStepName().putAll(modelStepIdToStepName);
        trackedObject.serializeAdditionalData();
        trackedObjectDao.insert(trackedObject, false);
        return trackedObject;
    }

    private String recording(Agent agent, IntegrationObject iflow, int messageCount, int receivedInboundCount, String creationDate) {
        String id = UUID.randomUUID().toString();
        jdbc.update("INSERT INTO recording_request (id, organization_id, agent_id, agent_object_id, rec_state, msg_count, received_inbound_count,"
            + " creation_date) VALUES (?, ?, ?, ?, 'STARTED', ?, ?, " + creationDate + ")",
            id, organizationId, agent.getId(), iflow.getId(), messageCount, receivedInboundCount);
        return id;
    }

    private void testRun(Agent agent, IntegrationObject iflow, String messageRunStatus) {
        String id = UUID.randomUUID().toString();
        jdbc.update("INSERT INTO test_run (id, organization_id, test_object_id, test_system_agent_id, status, run_date) VALUES (?, ?, ?, ?, 'UNFINISHED', ?)",
            id, organizationId, iflow.getId(), agent.getId(), new Timestamp(System.currentTimeMillis() - 60_000));
        jdbc.update("INSERT INTO message_run (id, organization_id, test_run_id, run_status) VALUES (?, ?, ?, ?)",
            UUID.randomUUID().toString(), organizationId, id, messageRunStatus);
    }

    private String message(String ownerColumn, String ownerId, String iflowTechnicalName, String modelStepId) {
        String id = UUID.randomUUID().toString();
        jdbc.update("INSERT INTO message (id, organization_id, " + ownerColumn + ", additional_data) VALUES (?, ?, ?, ?)", id, organizationId, ownerId,
            String.format("{\"iflowTechnicalName\":\"%s\",\"modelStepId\":\"%s\"}", iflowTechnicalName, modelStepId));
        return id;
    }
}
