package com.garravan.irt.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Organization;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProMessagesDownloadingWay;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.pro.integration.jms.AgentJmsIntegration;
import com.garravan.irt.rest.publicapi.v1.dto.agent.TestConfigurationResultV1;
import com.garravan.irt.rest.publicapi.v1.dto.agent.TestConfigurationResultV1.Status;
import com.garravan.irt.service.organizationprogress.dto.OrganizationProgressEventType;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.pi.PiMessageMonitoringStandIn;
import standin.pi.PiProdComponentStandIn;
import standin.pi.PiSimpleQueryStandIn;
import standin.pi.directory.PiDirectoryStandIn;
import standin.pi.ejb.PiEjbServer;

/**
 * The PI agent configuration test against the stand-in PI/PO system: its web services, EJBs, JMS provider and the
 * application's PROD component on it; the JMS integration of the saved agents started as at the application's start
 */
@IrtTestContext
class ProConfigurationTesterTest {

    private static final String JMS_FACTORY = "jmsfactory/garravanIrtVP/IRTAgentFactory";
    private static final String JMS_QUEUE = "jmsqueues/garravanIrtVP/IRTAgentQueue";

    private static PiDirectoryStandIn pi;
    private static PiMessageMonitoringStandIn monitoring;
    private static PiProdComponentStandIn prodComponent;
    private static PiEjbServer ejb;
    private static final Organization organization = new Organization();
    private static Agent jmsAgent;
    private static Agent refusedJmsAgent;

    @Autowired
    private ProConfigurationTester tester;
    @Autowired
    private AgentMapper agentMapper;
    @Autowired
    private IrtTestContext.ProgressEvents progressEvents;

    @BeforeAll
    static void startPi(@Autowired OrganizationDao organizationDao, @Autowired AgentMapper agentMapper,
                        @Autowired AgentJmsIntegration agentJmsIntegration) throws Exception {
        pi = PiDirectoryStandIn.start("pi-user", "secret");
        PiSimpleQueryStandIn.attach(pi, ZoneOffset.UTC);
        monitoring = PiMessageMonitoringStandIn.attach(pi, "PO1", "localhost");
        ejb = PiEjbServer.start("pi-user", "secret");
        ejb.bindJmsConnectionFactory(JMS_FACTORY);
        ejb.bindJmsQueue(JMS_QUEUE, "IRTAgentQueue");
        prodComponent = PiProdComponentStandIn.attach(pi, ejb);
        organization.setName("PI agent tests");
        organization.setActive(true);
        organizationDao.insert(organization);
        jmsAgent = agent(ProMessagesRetrievingWay.AGENT_COMPONENT, "secret");
        agentMapper.insert(jmsAgent);
        refusedJmsAgent = agent(ProMessagesRetrievingWay.AGENT_COMPONENT, "wrong");
        agentMapper.insert(refusedJmsAgent);
        agentJmsIntegration.run(null);
    }

    @AfterAll
    static void stopPi(@Autowired JdbcTemplate jdbcTemplate, @Autowired AgentJmsIntegration agentJmsIntegration) throws Exception {
        agentJmsIntegration.destroy();
        pi.close();
        ejb.close();
        jdbcTemplate.update("DELETE FROM agent WHERE organization_id = ?", organization.getId());
        jdbcTemplate.update("DELETE FROM property WHERE organization_id = ?", organization.getId());
        jdbcTemplate.update("DELETE FROM organization WHERE id = ?", organization.getId());
    }

    private static Agent agent(ProMessagesRetrievingWay retrievingWay, String password) {
        Agent agent = new Agent();
        agent.setOrganizationId(organization.getId());
        agent.setSystemId("PO-" + UUID.randomUUID());
        agent.setPlatform(Platform.PRO);
        agent.setProtocol(Agent.Protocol.HTTP);
        agent.setHost("localhost");
        agent.setPort(pi.getPort());
        agent.setUsername("pi-user");
        agent.setPassword(GarravanCipher.create().encrypt(password));
        Agent.AdditionalData additionalData = agent.getDeserializedAdditionalData();
        additionalData.setTimezone("UTC");
        additionalData.setJmsPort(String.valueOf(ejb.getPort()));
        additionalData.setJmsIntegrationEnabled(true);
        additionalData.setProMessagesRetrievingWay(retrievingWay);
        additionalData.setProMessagesDownloadingWay(ProMessagesDownloadingWay.WEB_SERVICE);
        agent.serializeAdditionalData();
        return agent;
    }

    private TestConfigurationResultV1.SystemEntry test(Agent agent) {
        TestConfigurationResultV1 result = tester.testConnectionProperties(List.of(agent));
        assertEquals(1, result.getEntries().size());
        assertEquals(agent.getSystemId(), result.getEntries().get(0).getSystemId());
        return result.getEntries().get(0);
    }

    private static Map<String, TestConfigurationResultV1.Test> byTitle(TestConfigurationResultV1.SystemEntry entry) {
        Map<String, TestConfigurationResultV1.Test> tests = new LinkedHashMap<>();
        entry.getTests().forEach(test -> tests.put(test.getTitle(), test));
        return tests;
    }

    private static Map<String, Status> statuses(TestConfigurationResultV1.SystemEntry entry) {
        Map<String, Status> statuses = new LinkedHashMap<>();
        entry.getTests().forEach(test -> statuses.put(test.getTitle(), test.getStatus()));
        return statuses;
    }

    private long successEvents() {
        return progressEvents.events.stream().filter(event -> event.getType() == OrganizationProgressEventType.PRO_AGENT_TEST_SUCCESSFUL
            && event.getOrganizationId().equals(organization.getId())).count();
    }

    @Test
    void aWebServiceAgentPassesEveryCheck() {
        long eventsBefore = successEvents();

        TestConfigurationResultV1.SystemEntry entry = test(agent(ProMessagesRetrievingWay.WEB_SERVICE, "secret"));

        assertEquals(List.of("Simple Query API connection", "Integration Directory Access", "Presence of PI libraries for DevOps in classpath",
            "Directory EJB API access", "ESR EJB API access", "Polling WS for non invasive integration"), List.copyOf(statuses(entry).keySet()));
        entry.getTests().forEach(test -> {
            assertEquals(Status.SUCCESS, test.getStatus(), test.toString());
            assertTrue(test.isFinished());
            assertEquals(entry.getGroupId(), test.getTestConfigurationRunId());
        });
        assertEquals(eventsBefore + 1, successEvents());
    }

    @Test
    void anAgentComponentAgentSendsStoresAndReadsTestMessages() throws Exception {
        long eventsBefore = successEvents();

        TestConfigurationResultV1.SystemEntry entry = test(agentMapper.getById(jmsAgent.getId()));

        Map<String, TestConfigurationResultV1.Test> tests = byTitle(entry);
        for (String title : List.of("JMS Connection", "JMS Factory Access", "JMS Queue Access", "Sending test message through JMS",
            "Saving test message in the PROD Component Database", "Receiving test message through WS")) {
            assertEquals(Status.SUCCESS, tests.get(title).getStatus(), tests.get(title).toString());
        }
        // the PROD component sent the run id to the application's queue; the agent's JMS integration receives it
        assertFalse(tests.get("Receiving test message through JMS").isFinished());
        TestConfigurationResultV1.Test receiving = null;
        for (long end = System.currentTimeMillis() + 10_000; (receiving == null || !receiving.isFinished()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            List<TestConfigurationResultV1.Test> results = tester.getJmsReceivingMessageTestConfigurationResult(List.of(entry.getGroupId(), "unknown"));
            assertEquals(1, results.size());
            receiving = results.get(0);
        }
        assertEquals("Receiving test message through JMS", receiving.getTitle());
        assertEquals(Status.SUCCESS, receiving.getStatus());
        assertTrue(receiving.isFinished());
        // the stored test message was read and deleted again
        assertTrue(prodComponent.getStoredMessageIds().isEmpty());
        assertEquals(eventsBefore, successEvents());
    }

    @Test
    void failingWebServiceAndEjbChecksAreReported() {
        Map<String, TestConfigurationResultV1.Test> wrongPassword = byTitle(test(agent(ProMessagesRetrievingWay.WEB_SERVICE, "wrong")));
        assertEquals(Status.SUCCESS, wrongPassword.get("Presence of PI libraries for DevOps in classpath").getStatus());
        for (String title : List.of("Simple Query API connection", "Integration Directory Access", "Directory EJB API access", "ESR EJB API access",
            "Polling WS for non invasive integration")) {
            assertEquals(Status.ERROR, wrongPassword.get(title).getStatus(), title);
            assertTrue(wrongPassword.get(title).isFinished());
        }
        assertTrue(wrongPassword.get("Directory EJB API access").getErrorMsg().startsWith("Directory EJB API access Test failed"));

        monitoring.setLoggedMessageBytesAvailable(false);
        try {
            Map<String, TestConfigurationResultV1.Test> oldRelease = byTitle(test(agent(ProMessagesRetrievingWay.WEB_SERVICE, "secret")));
            assertEquals(Status.ERROR, oldRelease.get("Polling WS for non invasive integration").getStatus());
            assertTrue(oldRelease.get("Polling WS for non invasive integration").getErrorMsg().contains("See SAP note 2437778"));
        } finally {
            monitoring.setLoggedMessageBytesAvailable(true);
        }

        Agent decentral = agent(ProMessagesRetrievingWay.WEB_SERVICE, "secret");
        decentral.getDeserializedAdditionalData().setDecentralAdapterEngine(true);
        decentral.getDeserializedAdditionalData().setEnableDualStackRecording(true);
        decentral.getDeserializedAdditionalData().setProMessagesDownloadingWay(ProMessagesDownloadingWay.AGENT_COMPONENT);
        Map<String, TestConfigurationResultV1.Test> decentralTests = byTitle(test(decentral));
        assertEquals(Status.SUCCESS, decentralTests.get("Simple Query API connection").getStatus());
        for (String title : List.of("Integration Directory Access", "Presence of PI libraries for DevOps in classpath", "Directory EJB API access",
            "ESR EJB API access", "Polling WS for non invasive integration")) {
            assertEquals(Status.REJECTED, decentralTests.get(title).getStatus(), title);
        }
        for (String title : List.of("Pinging dual stack through JCo", "Polling messages from dual stack through JCo")) {
            assertEquals(Status.ERROR, decentralTests.get(title).getStatus(), title);
            assertTrue(decentralTests.get(title).getErrorMsg().contains("JCo dependencies are missing"));
        }
    }

    @Test
    void failingJmsChecksAreReportedAndTheFollowingOnesSkipped() {
        Map<String, TestConfigurationResultV1.Test> noTemplate = byTitle(test(agent(ProMessagesRetrievingWay.AGENT_COMPONENT, "secret")));
        assertEquals(Status.ERROR, noTemplate.get("JMS Connection").getStatus());
        assertEquals("JMS Context wasn't created for current agent, connection test is skipped", noTemplate.get("JMS Connection").getErrorMsg());
        for (String title : List.of("JMS Factory Access", "JMS Queue Access", "Sending test message through JMS", "Receiving test message through JMS")) {
            assertEquals(Status.REJECTED, noTemplate.get(title).getStatus(), title);
        }
        assertEquals(Status.SUCCESS, noTemplate.get("Receiving test message through WS").getStatus());

        // the system refused the agent's user when its JMS integration was started
        assertEquals("JMS Context wasn't created for current agent, connection test is skipped",
            byTitle(test(agentMapper.getById(refusedJmsAgent.getId()))).get("JMS Connection").getErrorMsg());

        Agent agent = agentMapper.getById(jmsAgent.getId());
        prodComponent.setJmsQueueReachable(false);
        try {
            Map<String, TestConfigurationResultV1.Test> unreachableQueue = byTitle(test(agent));
            assertEquals(Status.SUCCESS, unreachableQueue.get("JMS Queue Access").getStatus());
            assertEquals(Status.ERROR, unreachableQueue.get("Sending test message through JMS").getStatus());
            assertTrue(unreachableQueue.get("Sending test message through JMS").getErrorMsg().contains("is not reachable"));

            agent.getDeserializedAdditionalData().setJmsIntegrationEnabled(false);
            Map<String, TestConfigurationResultV1.Test> disabled = byTitle(test(agent));
            assertEquals(Status.REJECTED, disabled.get("JMS Connection").getStatus());
            assertEquals("Test will not be processed because JMS integration is disabled.",
                disabled.get("Sending test message through JMS").getErrorMsg());
        } finally {
            prodComponent.setJmsQueueReachable(true);
        }
    }

    @Test
    void aMaskedPasswordIsTakenFromTheStoredAgent() {
        Agent stored = agent(ProMessagesRetrievingWay.AGENT_COMPONENT, "secret");
        stored.getDeserializedAdditionalData().setJmsIntegrationEnabled(false);
        agentMapper.insert(stored);
        try {
            stored.setPassword("SECURED");

            Map<String, TestConfigurationResultV1.Test> tests = byTitle(test(stored));

            assertEquals(Status.SUCCESS, tests.get("Integration Directory Access").getStatus());
            assertEquals(Status.SUCCESS, tests.get("Saving test message in the PROD Component Database").getStatus());
            assertEquals(Status.SUCCESS, tests.get("Receiving test message through WS").getStatus());
        } finally {
            agentMapper.deleteById(stored.getId());
        }
    }
}
