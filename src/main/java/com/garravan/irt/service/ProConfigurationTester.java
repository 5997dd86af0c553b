/*
 * Runs a set of connectivity checks for each submitted integration agent and reports each check as
 * a TestConfigurationResultV1.Test entry, grouped per system. testConnectionProperties drives the
 * whole run. For each agent it clones the static test templates into an insertion-ordered map and
 * picks the checks that apply from the logon mode and the agent's settings. It then calls the
 * private test methods in a fixed order, and later checks read the statuses of earlier ones. Those
 * methods write status, error text and the finished flag into the entry they receive, and turn the
 * exceptions they catch into entries instead of rethrowing. The JMS receiving-message entry is
 * also published to a Hazelcast map that getJmsReceivingMessageTestConfigurationResult reads, and
 * checkJmsConnection offers the JMS connection probe on its own.
 */
package com.garravan.irt.service;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.enums.TypeOfService;
import com.garravan.integration.common.factory.CloudConnectorParameters;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.directory.BusinessComponentClient;
import com.garravan.integration.directory.ChangeListClient;
import com.garravan.integration.directory.CommunicationChannelClient;
import com.garravan.integration.directory.IntegratedConfiguration750Client;
import com.garravan.integration.directory.IntegratedConfigurationClient;
import com.garravan.integration.directory.ReceiverAgreementClient;
import com.garravan.integration.directory.SenderAgreementClient;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.exception.MissingDependenciesForDualStackRecordingException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.ProMessagesDownloadingWay;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.util.WebApplicationIdSupplier;
import com.garravan.irt.config.LogonMode;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.pro.adaptermessagemonitor.AdapterMessageMonitorClient;
import com.garravan.irt.pro.ejbclient.ChangeListMgmtBeanClient;
import com.garravan.irt.pro.exception.RemoteEjbAccessException;
import com.garravan.irt.pro.integration.jms.AgentJmsIntegration;
import com.garravan.irt.pro.integration.jms.JMSTemplatesRegistry;
import com.garravan.irt.pro.integration.recording.RecordingClient;
import com.garravan.irt.pro.integration.recording.StoredMessageClient;
import com.garravan.irt.pro.integration.recording.ws.GetStoredMessagesOut;
import com.garravan.irt.pro.integration.recording.ws.IntegrationType;
import com.garravan.irt.pro.integration.recording.ws.MessageObjectOut;
import com.garravan.irt.pro.simplequery.ProSimpleQueryClient;
import com.garravan.irt.rest.publicapi.v1.dto.agent.TestConfigurationResultV1;
import com.garravan.irt.service.configuration.AppConfigService;
import com.garravan.irt.service.organizationprogress.OrganizationProgressNotifier;
import com.garravan.irt.service.organizationprogress.dto.OrganizationProgressEvent;
import com.garravan.irt.service.organizationprogress.dto.OrganizationProgressEventType;
import com.google.common.collect.ImmutableList;
import com.hazelcast.core.HazelcastInstance;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.jms.Connection;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.JmsUtils;
import org.springframework.jndi.JndiTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

import static com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils.extractConnectionPropertiesFromAgent;
import static java.lang.String.format;

/**
 * Spring service extending ProService. Its inherited getIntegratedConfigurationList backs the
 * Integration Directory check, and the directory clients given to the constructor go straight to
 * that parent.
 */
@Slf4j
@Service
public class ProConfigurationTester extends ProService {

    /**
     * Help text appended to the platform service and API availability failures. It embeds an HTML
     * anchor tag, so any errorMsg carrying it holds markup rather than plain text.
     */
    private static final String CONFIGURE_CLOUD_CONNECTOR_INFO_MSG = "It's required to configure the Cloud Connector for PI access from BTP installation. See more details " +
        "\t<a target=\"_blank\" href=\"https://docs.vendor.example/portal/en/kb/articles/how-to-use-pi-po-systems-in-sap-btp\">here</a>.";
    /**
     * Only these two service types count in the presence check; other entries returned by
     * checkServicesExistence are ignored even when they are absent.
     */
    private static final List<TypeOfService> BTP_SERVICES_FOR_PRESENCE_CHECK = ImmutableList.of(TypeOfService.CONNECTIVITY, TypeOfService.DESTINATION);

    /**
     * Each title is also the key of the per-agent test map in testConnectionProperties, so titles
     * must stay unique or one test entry would silently replace another.
     */
    private static final String BTP_CONNECTIVITY_AND_DESTINATION_SERVICES_PRESENCE_TEST_TITLE = "BTP connectivity and destination services presence";
    private static final String API_AVAILABILITY_THROUGH_CLOUD_CONNECTOR_TEST_TITLE = "API availability through cloud connector";
    private static final String SIMPLE_QUERY_API_TEST_TITLE = "Simple Query API connection";
    private static final String INTEGRATION_DIRECTORY_TEST_TITLE = "Integration Directory Access";
    private static final String GET_LOGGED_MESSAGE_BYTES_TEST_TITLE = "Polling WS for non invasive integration";
    private static final String JMS_CONNECTION_TEST_TITLE = "JMS Connection";
    private static final String JMS_FACTORY_ACCESS_TEST_TITLE = "JMS Factory Access";
    private static final String JMS_QUEUE_ACCESS_TEST_TITLE = "JMS Queue Access";
    private static final String JMS_SENDING_MESSAGE_TEST_TITLE = "Sending test message through JMS";
    private static final String JMS_RECEIVING_MESSAGE_TEST_TITLE = "Receiving test message through JMS";
    private static final String SAVING_MESSAGE_IN_THE_PROD_COMPONENT_DATABASE_TEST_TITLE = "Saving test message in the PROD Component Database";
    private static final String RECEIVING_MESSAGE_THROUGH_WS_TEST_TITLE = "Receiving test message through WS";
    private static final String PINGING_DUAL_STACK_THROUGH_JCO_TEST_TITLE = "Pinging dual stack through JCo";
    private static final String POLLING_MESSAGES_FROM_DUAL_STACK_THROUGH_JCO_TEST_TITLE = "Polling messages from dual stack through JCo";
    private static final String PRESENCE_OF_PI_LIBRARIES_TEST_TITLE = "Presence of PI libraries for DevOps in classpath";
    private static final String DIRECTORY_EJB_API_ACCESS_TEST_TITLE = "Directory EJB API access";
    private static final String ESR_EJB_API_ACCESS_TEST_TITLE = "ESR EJB API access";

    /**
     * Each template pairs a fixed number with a title. Templates are never run directly:
     * testConnectionProperties clones them per agent and stamps each clone with that agent's group
     * id, so the shared static instances are never changed by a run.
     */
    private static final TestConfigurationResultV1.Test BTP_CONNECTIVITY_AND_DESTINATION_SERVICES_PRESENCE_TEST_IMPL = TestConfigurationResultV1.Test.create(
        1, BTP_CONNECTIVITY_AND_DESTINATION_SERVICES_PRESENCE_TEST_TITLE
    );
    private static final TestConfigurationResultV1.Test API_AVAILABILITY_THROUGH_CLOUD_CONNECTOR_TEST_IMPL = TestConfigurationResultV1.Test.create(
        2, API_AVAILABILITY_THROUGH_CLOUD_CONNECTOR_TEST_TITLE);
    private static final TestConfigurationResultV1.Test SIMPLE_QUERY_API_TEST_TMPL = TestConfigurationResultV1.Test.create(3, SIMPLE_QUERY_API_TEST_TITLE);
    private static final TestConfigurationResultV1.Test INTEGRATION_DIRECTORY_TEST_TMPL = TestConfigurationResultV1.Test.create(4, INTEGRATION_DIRECTORY_TEST_TITLE);
    private static final TestConfigurationResultV1.Test PRESENCE_OF_PI_LIBRARIES_TEST_IMPL = TestConfigurationResultV1.Test.create(5, PRESENCE_OF_PI_LIBRARIES_TEST_TITLE);
    private static final TestConfigurationResultV1.Test DIRECTORY_EJB_API_ACCESS_TEST_IMPL = TestConfigurationResultV1.Test.create(6, DIRECTORY_EJB_API_ACCESS_TEST_TITLE);
    private static final TestConfigurationResultV1.Test ESR_EJB_API_ACCESS_TEST_IMPL = TestConfigurationResultV1.Test.create(7, ESR_EJB_API_ACCESS_TEST_TITLE);
    private static final TestConfigurationResultV1.Test GET_LOGGED_MESSAGE_BYTES_TEST_TMPL = TestConfigurationResultV1.Test.create(
        8, GET_LOGGED_MESSAGE_BYTES_TEST_TITLE);
    private static final TestConfigurationResultV1.Test JMS_CONNECTION_TEST_TMPL = TestConfigurationResultV1.Test.create(9, JMS_CONNECTION_TEST_TITLE);
    private static final TestConfigurationResultV1.Test JMS_FACTORY_ACCESS_TEST_TMPL = TestConfigurationResultV1.Test.create(10, JMS_FACTORY_ACCESS_TEST_TITLE);
    private static final TestConfigurationResultV1.Test JMS_QUEUE_ACCESS_TEST_TMPL = TestConfigurationResultV1.Test.create(11, JMS_QUEUE_ACCESS_TEST_TITLE);
    private static final TestConfigurationResultV1.Test JMS_SENDING_MESSAGE_TEST_TMPL = TestConfigurationResultV1.Test.create(12, JMS_SENDING_MESSAGE_TEST_TITLE);
    private static final TestConfigurationResultV1.Test JMS_RECEIVING_MESSAGE_TEST_TMPL = TestConfigurationResultV1.Test.create(13, JMS_RECEIVING_MESSAGE_TEST_TITLE);
    private static final TestConfigurationResultV1.Test SAVING_MESSAGE_IN_THE_PROD_COMPONENT_DATABASE_TEST_TMPL = TestConfigurationResultV1.Test.create(
        14, SAVING_MESSAGE_IN_THE_PROD_COMPONENT_DATABASE_TEST_TITLE);
    private static final TestConfigurationResultV1.Test RECEIVING_MESSAGE_THROUGH_WS_TEST_TMPL = TestConfigurationResultV1.Test.create(
        15, RECEIVING_MESSAGE_THROUGH_WS_TEST_TITLE
    );
    private static final TestConfigurationResultV1.Test PINGING_DUAL_STACK_THROUGH_JCO_TEST_TMPL = TestConfigurationResultV1.Test.create(
        16, PINGING_DUAL_STACK_THROUGH_JCO_TEST_TITLE
    );
    private static final TestConfigurationResultV1.Test POLLING_MESSAGES_FROM_DUAL_STACK_THROUGH_JCO_TEST_TMPL = TestConfigurationResultV1.Test.create(
        17, POLLING_MESSAGES_FROM_DUAL_STACK_THROUGH_JCO_TEST_TITLE
    );

    private static final String[] APIS_TO_CHECK_IN_AVAILABILITY_TEST = ArrayUtils.toArray(
        "/dir/query/int",
        "/rep/query/int",
        "/dir/read/ext",
        "/rep/read/ext",
        "/dir/hmi_channel_xml/int",
        "/CommunicationPartyInService/CommunicationPartyInImplBean",
        "/BusinessComponentInService/BusinessComponentInImplBean",
        "/BusinessSystemInService/BusinessSystemInImplBean",
        "/CommunicationChannelInService/CommunicationChannelInImplBean",
        "/IntegratedConfigurationInService/IntegratedConfigurationInImplBean",
        "/IntegratedConfiguration750InService/IntegratedConfiguration750InImplBean",
        "/SenderAgreementInService/SenderAgreementInImplBean",
        "/ReceiverAgreementInService/ReceiverAgreementInImplBean",
        "/ReceiverDeterminationInService/ReceiverDeterminationInImplBean",
        "/InterfaceDeterminationInService/InterfaceDeterminationInImplBean",
        "/AdapterMessageMonitoring/basic",
        "/webdynpro/dispatcher/sap.com/tc~lm~itsam~ui~mainframe~wd/FloorPlanApp",
        "/webdynpro/resources/sap.com/tc~lm~itsam~ui~mainframe~wd/FloorPlanApp",
        "/mdt"
    );

    private final AgentMapper agentMapper;
    /**
     * Used twice with different integration types: JMS for the sending test and WS_POLLING for the
     * saving test.
     */
    private final RecordingClient recordingClient;
    /**
     * Reads back, then deletes, the message stored by the saving test.
     */
    private final StoredMessageClient storedMessageClient;
    /**
     * Supplies the web application id for an organization; every PROD component call in this class
     * passes false as the second argument.
     */
    private final WebApplicationIdSupplier webApplicationIdSupplier;
    private final AdapterMessageMonitorClient adapterMessageMonitorClient;
    /**
     * Optional bean (required = false), so it may be null. The dual stack tests turn a null into a
     * MissingDependenciesForDualStackRecordingException and report it as ERROR.
     */
    private final DualStackTester dualStackTester;
    /**
     * Provides the cluster-wide map "jmsConnectionTestResults" that links a run id to its JMS
     * receiving-message test entry.
     */
    private final HazelcastInstance hazelcastInstance;
    /**
     * Looked up by systemId + "AgentJmsTemplate"; a missing entry means no JMS context exists for
     * that agent.
     */
    private final JMSTemplatesRegistry jmsTemplatesRegistry;
    /**
     * Optional bean, so it may be null. It is used only by the Directory and ESR EJB access tests,
     * and only after the library presence test returned SUCCESS.
     */
    private final ChangeListMgmtBeanClient changeListMgmtBeanClient;
    private final ProSimpleQueryClient proSimpleQueryClient;
    /**
     * Receives PRO_AGENT_TEST_SUCCESSFUL when every test of an agent ends as SUCCESS.
     */
    private final OrganizationProgressNotifier organizationProgressNotifier;
    private final AppConfigService appConfigService;
    /**
     * Qualified factory for on-premise integration. Combined with sslSocketFactory, it builds the
     * short-lived HTTP client used by the API availability probe.
     */
    private final HttpClientsFactory httpClientsFactory;
    private final SSLConnectionSocketFactory sslSocketFactory;

    /**
     * The seven directory-related clients are forwarded to ProService and the remaining
     * dependencies are stored in fields; the two optional dependencies may arrive as null.
     */
    public ProConfigurationTester(
        AgentMapper agentMapper,
        RecordingClient recordingClient,
        StoredMessageClient storedMessageClient,
        WebApplicationIdSupplier webApplicationIdSupplier,
        IntegratedConfigurationClient integratedConfigurationClient,
        IntegratedConfiguration750Client integratedConfiguration750Client,
        SenderAgreementClient senderAgreementClient,
        ReceiverAgreementClient receiverAgreementClient,
        CommunicationChannelClient communicationChannelClient,
        BusinessComponentClient businessComponentClient,
        ChangeListClient changeListClient,
        AdapterMessageMonitorClient adapterMessageMonitorClient,
        @Autowired(required = false)
            DualStackTester dualStackTester,
        HazelcastInstance hazelcastInstance,
        JMSTemplatesRegistry jmsTemplatesRegistry,
        @Autowired(required = false)
            ChangeListMgmtBeanClient changeListMgmtBeanClient,
        ProSimpleQueryClient proSimpleQueryClient,
        OrganizationProgressNotifier organizationProgressNotifier,
        AppConfigService appConfigService,
        @Qualifier("httpClientsFactoryForOnPremiseIntegration")
        HttpClientsFactory httpClientsFactory,
        SSLConnectionSocketFactory sslSocketFactory
    ) {

        super(
            integratedConfigurationClient,
            integratedConfiguration750Client,
            senderAgreementClient,
            receiverAgreementClient,
            communicationChannelClient,
            businessComponentClient,
            changeListClient
        );
        this.agentMapper = agentMapper;
        this.recordingClient = recordingClient;
        this.storedMessageClient = storedMessageClient;
        this.adapterMessageMonitorClient = adapterMessageMonitorClient;
        this.webApplicationIdSupplier = webApplicationIdSupplier;
        this.dualStackTester = dualStackTester;
        this.hazelcastInstance = hazelcastInstance;
        this.jmsTemplatesRegistry = jmsTemplatesRegistry;
        this.changeListMgmtBeanClient = changeListMgmtBeanClient;
        this.proSimpleQueryClient = proSimpleQueryClient;
        this.organizationProgressNotifier = organizationProgressNotifier;
        this.appConfigService = appConfigService;
        this.httpClientsFactory = httpClientsFactory;
        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * Tests the agents one by one and returns one SystemEntry per agent, listing its tests in the
     * order they were put into the map; an empty list yields a result with no entries. Agents are
     * changed in place when the password is substituted. Example: with BTP mode off, agent
     * component retrieval and dual stack off, an agent gets tests 3 to 7 and 9 to 15, twelve
     * entries in all.
     */
    public TestConfigurationResultV1 testConnectionProperties(List<Agent> agents) {
        log.debug("#testConnectionProperties(List<Agent> agents): {}", agents);
        TestConfigurationResultV1 testConfigDto = new TestConfigurationResultV1();
        for (Agent agent : agents) {
            // A fresh random id per agent ties this agent's test entries together and becomes the
            // groupId of its SystemEntry.
            String groupId = UUID.randomUUID().toString();
            // LinkedHashMap keeps insertion order, and that order is the order of the tests in the
            // returned entry; keys are the title constants.
            Map<String, TestConfigurationResultV1.Test> tests = new LinkedHashMap<>();
            // BTP mode adds the two platform checks first, so they lead the list. The same
            // condition guards their execution further down and must stay in step with this one,
            // or tests.get would return null for a test that was never added.
            if (appConfigService.getFeaturesState().getLogonMode().equals(LogonMode.BTP_MODE)) {
                tests.put(
                    BTP_CONNECTIVITY_AND_DESTINATION_SERVICES_PRESENCE_TEST_TITLE,
                    BTP_CONNECTIVITY_AND_DESTINATION_SERVICES_PRESENCE_TEST_IMPL.clone().resetTestConfigurationRunId(groupId)
                );
                tests.put(
                    API_AVAILABILITY_THROUGH_CLOUD_CONNECTOR_TEST_TITLE,
                    API_AVAILABILITY_THROUGH_CLOUD_CONNECTOR_TEST_IMPL.clone().resetTestConfigurationRunId(groupId)
                );
            }
            // These five tests are added for every agent. Decentral adapter engine agents still
            // get them, but four of them then finish as REJECTED.
            tests.put(
                SIMPLE_QUERY_API_TEST_TITLE,
                SIMPLE_QUERY_API_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
            );
            tests.put(
                INTEGRATION_DIRECTORY_TEST_TITLE,
                INTEGRATION_DIRECTORY_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
            );
            tests.put(
                PRESENCE_OF_PI_LIBRARIES_TEST_TITLE,
                PRESENCE_OF_PI_LIBRARIES_TEST_IMPL.clone().resetTestConfigurationRunId(groupId)
            );
            tests.put(
                DIRECTORY_EJB_API_ACCESS_TEST_TITLE,
                DIRECTORY_EJB_API_ACCESS_TEST_IMPL.clone().resetTestConfigurationRunId(groupId)
            );
            tests.put(
                ESR_EJB_API_ACCESS_TEST_TITLE,
                ESR_EJB_API_ACCESS_TEST_IMPL.clone().resetTestConfigurationRunId(groupId)
            );
            // The retrieving way chooses between two families of tests. Agent component retrieval
            // adds the seven JMS and PROD component tests; any other way adds only the
            // logged-message-bytes web service test.
            if (agent.getDeserializedAdditionalData().getProMessagesRetrievingWay().equals(ProMessagesRetrievingWay.AGENT_COMPONENT)) {
                tests.put(
                    JMS_CONNECTION_TEST_TITLE,
                    JMS_CONNECTION_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
                );
                tests.put(
                    JMS_FACTORY_ACCESS_TEST_TITLE,
                    JMS_FACTORY_ACCESS_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
                );
                tests.put(
                    JMS_QUEUE_ACCESS_TEST_TITLE,
                    JMS_QUEUE_ACCESS_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
                );
                tests.put(
                    JMS_SENDING_MESSAGE_TEST_TITLE,
                    JMS_SENDING_MESSAGE_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
                );
                tests.put(
                    JMS_RECEIVING_MESSAGE_TEST_TITLE,
                    JMS_RECEIVING_MESSAGE_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
                );
                tests.put(
                    SAVING_MESSAGE_IN_THE_PROD_COMPONENT_DATABASE_TEST_TITLE,
                    SAVING_MESSAGE_IN_THE_PROD_COMPONENT_DATABASE_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
                );
                tests.put(
                    RECEIVING_MESSAGE_THROUGH_WS_TEST_TITLE,
                    RECEIVING_MESSAGE_THROUGH_WS_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
                );
            } else {
                tests.put(
                    GET_LOGGED_MESSAGE_BYTES_TEST_TITLE,
                    GET_LOGGED_MESSAGE_BYTES_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
                );
            }
            // Dual stack recording appends the two JCo tests at the end of the list.
            if (agent.getDeserializedAdditionalData().isEnableDualStackRecording()) {
                tests.put(
                    PINGING_DUAL_STACK_THROUGH_JCO_TEST_TITLE,
                    PINGING_DUAL_STACK_THROUGH_JCO_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
                );
                tests.put(
                    POLLING_MESSAGES_FROM_DUAL_STACK_THROUGH_JCO_TEST_TITLE,
                    POLLING_MESSAGES_FROM_DUAL_STACK_THROUGH_JCO_TEST_TMPL.clone().resetTestConfigurationRunId(groupId)
                );
            }
            // A submitted password equal to the literal SECURED is replaced by the password of the
            // stored agent with the same id. If no stored agent exists, the literal stays and is
            // sent as the password. This must run before the connection properties are extracted
            // below and before any test method extracts its own copy from the agent.
            if ("SECURED".equals(agent.getPassword())) {
                Agent existentAgent = agentMapper.getById(agent.getId());
                if (existentAgent != null) {
                    agent.setPassword(existentAgent.getPassword());
                }
            }
            // Extracted once and shared by the JMS, PROD component and web service tests; several
            // other test methods extract their own copy from the same agent.
            ConnectionProperties connectionProperties = extractConnectionPropertiesFromAgent(agent);
            // From here on, order matters. The library presence test must finish before the two
            // EJB tests, which receive its status, and the JMS connection result gates the
            // factory, queue and sending tests.
            if (appConfigService.getFeaturesState().getLogonMode().equals(LogonMode.BTP_MODE)) {
                testBtpConnectivityAndDestinationServicesPresence(tests.get(BTP_CONNECTIVITY_AND_DESTINATION_SERVICES_PRESENCE_TEST_TITLE));
                testApiAvailabilityThroughCloudConnector(tests.get(API_AVAILABILITY_THROUGH_CLOUD_CONNECTOR_TEST_TITLE), agent);
            }
            // Runs for every agent, decentral ones included, because this check has no skip
            // branch.
            testSimpleQueryApiConnection(
                tests.get(SIMPLE_QUERY_API_TEST_TITLE),
                agent
            );

            testIntegrationDirectory(tests.get(INTEGRATION_DIRECTORY_TEST_TITLE), agent);
            testPresenceOfPiLibrariesForDevops(tests.get(PRESENCE_OF_PI_LIBRARIES_TEST_TITLE), agent);
            // Only SUCCESS from the library test lets the EJB tests make their remote call;
            // WARNING or REJECTED there makes them REJECTED.
            testDirectoryEjbApiAccess(
                tests.get(PRESENCE_OF_PI_LIBRARIES_TEST_TITLE).getStatus(),
                tests.get(DIRECTORY_EJB_API_ACCESS_TEST_TITLE),
                agent
            );
            testEsrEjbApiAccess(
                tests.get(PRESENCE_OF_PI_LIBRARIES_TEST_TITLE).getStatus(),
                tests.get(ESR_EJB_API_ACCESS_TEST_TITLE),
                agent
            );
            // Same condition that added the JMS tests, so every tests.get call in this branch
            // finds an entry.
            if (agent.getDeserializedAdditionalData().getProMessagesRetrievingWay().equals(ProMessagesRetrievingWay.AGENT_COMPONENT)) {
                // The receiving-message entry goes into the shared map, keyed by its run id,
                // before any JMS step runs, so getJmsReceivingMessageTestConfigurationResult can
                // look it up by that id.
                Map<String, TestConfigurationResultV1.Test> jmsReceivingMessageTest = hazelcastInstance.getMap("jmsConnectionTestResults");
                jmsReceivingMessageTest.put(
                    tests.get(JMS_RECEIVING_MESSAGE_TEST_TITLE).getTestConfigurationRunId(),
                    tests.get(JMS_RECEIVING_MESSAGE_TEST_TITLE)
                );
                // No registered template means no JMS context exists. The connection test is then
                // marked ERROR without any attempt, which blocks the later JMS tests and keeps the
                // agent from counting as fully successful.
                JmsTemplate jmsTemplate = jmsTemplatesRegistry.getRegistry().get(agent.getSystemId() + "AgentJmsTemplate");
                if (jmsTemplate == null) {
                    TestConfigurationResultV1.Test jmsConnectionTest = tests.get(JMS_CONNECTION_TEST_TITLE);
                    jmsConnectionTest.setErrorMsg("JMS Context wasn't created for current agent, connection test is skipped");
                    jmsConnectionTest.setStatus(TestConfigurationResultV1.Status.ERROR);
                    jmsConnectionTest.setFinished(true);
                } else {
                    // testJmsConnection itself rejects the test when JMS integration is disabled,
                    // so a registered template does not guarantee a connection attempt.
                    testJmsConnection(tests.get(JMS_CONNECTION_TEST_TITLE), jmsTemplate, agent);
                    if (tests.get(JMS_CONNECTION_TEST_TITLE).getStatus().equals(TestConfigurationResultV1.Status.SUCCESS)) {
                        // Factory and queue lookups run only after a successful connection,
                        // through a JNDI template built from the agent.
                        JndiTemplate jndiTemplate = AgentJmsIntegration.jndiTemplate(agent);

                        testJmsFactoryAccess(tests.get(JMS_FACTORY_ACCESS_TEST_TITLE), jndiTemplate, agent);
                        testJmsQueueAccess(tests.get(JMS_QUEUE_ACCESS_TEST_TITLE), jndiTemplate, agent);
                    }
                }
                // Covers the missing-template case and a failed or rejected connection. Without
                // this step the factory and queue entries would be left unfinished, so they are
                // marked REJECTED here.
                if (!tests.get(JMS_CONNECTION_TEST_TITLE).getStatus().equals(TestConfigurationResultV1.Status.SUCCESS)) {
                    TestConfigurationResultV1.Test jmsConnectionFactoryLookupTest = tests.get(JMS_FACTORY_ACCESS_TEST_TITLE);
                    jmsConnectionFactoryLookupTest.setErrorMsg("JMS connection factory lookup is skipped, because connection test is not successful");
                    jmsConnectionFactoryLookupTest.setStatus(TestConfigurationResultV1.Status.REJECTED);
                    jmsConnectionFactoryLookupTest.setFinished(true);

                    TestConfigurationResultV1.Test jmsQueueLookupTest = tests.get(JMS_QUEUE_ACCESS_TEST_TITLE);
                    jmsQueueLookupTest.setErrorMsg("JMS queue lookup is skipped, because connection test is not successful");
                    jmsQueueLookupTest.setStatus(TestConfigurationResultV1.Status.REJECTED);
                    jmsQueueLookupTest.setFinished(true);
                }

                // Any ERROR or REJECTED among connection, factory and queue blocks both the
                // sending and receiving tests. The message separates two causes: if any of the
                // three is ERROR, a failure is reported; otherwise all blockers are REJECTED,
                // which in this flow comes from JMS integration being disabled. Example: with
                // integration disabled, connection becomes REJECTED, factory and queue become
                // REJECTED above, no ERROR exists, so the disabled text is used.
                if (TestConfigurationResultV1.Status.ERROR.equals(tests.get(JMS_CONNECTION_TEST_TITLE).getStatus())
                    || TestConfigurationResultV1.Status.REJECTED.equals(tests.get(JMS_CONNECTION_TEST_TITLE).getStatus())
                    || TestConfigurationResultV1.Status.ERROR.equals(tests.get(JMS_FACTORY_ACCESS_TEST_TITLE).getStatus())
                    || TestConfigurationResultV1.Status.REJECTED.equals(tests.get(JMS_FACTORY_ACCESS_TEST_TITLE).getStatus())
                    || TestConfigurationResultV1.Status.ERROR.equals(tests.get(JMS_QUEUE_ACCESS_TEST_TITLE).getStatus())
                    || TestConfigurationResultV1.Status.REJECTED.equals(tests.get(JMS_QUEUE_ACCESS_TEST_TITLE).getStatus())) {
                    tests.get(JMS_SENDING_MESSAGE_TEST_TITLE).setStatus(TestConfigurationResultV1.Status.REJECTED);
                    tests.get(JMS_SENDING_MESSAGE_TEST_TITLE).setErrorMsg(
                        TestConfigurationResultV1.Status.ERROR.equals(tests.get(JMS_CONNECTION_TEST_TITLE).getStatus())
                            || TestConfigurationResultV1.Status.ERROR.equals(tests.get(JMS_FACTORY_ACCESS_TEST_TITLE).getStatus())
                            || TestConfigurationResultV1.Status.ERROR.equals(tests.get(JMS_QUEUE_ACCESS_TEST_TITLE).getStatus())
                            ? "Test will not be processed because JMS connection test or factory/queue lookup failed." :
                            "Test will not be processed because JMS integration is disabled.");
                    tests.get(JMS_SENDING_MESSAGE_TEST_TITLE).setFinished(true);

                    tests.get(JMS_RECEIVING_MESSAGE_TEST_TITLE).setStatus(TestConfigurationResultV1.Status.REJECTED);
                    tests.get(JMS_RECEIVING_MESSAGE_TEST_TITLE).setErrorMsg(
                        TestConfigurationResultV1.Status.ERROR.equals(tests.get(JMS_CONNECTION_TEST_TITLE).getStatus())
                            || TestConfigurationResultV1.Status.ERROR.equals(tests.get(JMS_FACTORY_ACCESS_TEST_TITLE).getStatus())
                            || TestConfigurationResultV1.Status.ERROR.equals(tests.get(JMS_QUEUE_ACCESS_TEST_TITLE).getStatus())
                            ? "Test will not be processed because JMS connection test or factory/queue lookup." :
                            "Test will not be processed because JMS integration is disabled.");
                    tests.get(JMS_RECEIVING_MESSAGE_TEST_TITLE).setFinished(true);
                } else {
                    // All three prerequisites succeeded, so a real test message is sent. The
                    // receiving entry is not changed here and keeps the state it was cloned with.
                    testJmsIntegrationWithProdComponent(tests.get(JMS_SENDING_MESSAGE_TEST_TITLE), connectionProperties, agent);
                }
                // Runs whatever the JMS outcome was; it returns the stored message id on success
                // and null on any failure.
                String storedMessageId = testSavingMessageToTheProdComponentDatabase(
                    tests.get(SAVING_MESSAGE_IN_THE_PROD_COMPONENT_DATABASE_TEST_TITLE),
                    connectionProperties,
                    agent
                );
                // Without a stored id there is nothing to fetch back, so the WS receiving test is
                // rejected instead of run.
                if (storedMessageId == null) {
                    tests.get(RECEIVING_MESSAGE_THROUGH_WS_TEST_TITLE).setStatus(TestConfigurationResultV1.Status.REJECTED);
                    tests.get(RECEIVING_MESSAGE_THROUGH_WS_TEST_TITLE).setErrorMsg("Test will not be processed because message saving failed.");
                    tests.get(RECEIVING_MESSAGE_THROUGH_WS_TEST_TITLE).setFinished(true);
                } else {
                    testReceivingMessageFromTheProdComponentDatabaseThroughWs(
                        tests.get(RECEIVING_MESSAGE_THROUGH_WS_TEST_TITLE),
                        connectionProperties,
                        agent,
                        storedMessageId
                    );
                }
            } else {
                // Retrieval not through the agent component: only the WEB_SERVICE downloading way
                // calls the endpoint. Any other way, including a null one, rejects the test,
                // because WEB_SERVICE.equals(null) is false.
                TestConfigurationResultV1.Test getLoggedMessageBytesTest = tests.get(GET_LOGGED_MESSAGE_BYTES_TEST_TITLE);
                if (ProMessagesDownloadingWay.WEB_SERVICE.equals(agent.getDeserializedAdditionalData().getProMessagesDownloadingWay())) {
                    testGetLoggedMessageBytesWS(getLoggedMessageBytesTest, agent.getSystemId(), connectionProperties);
                } else {
                    getLoggedMessageBytesTest.setStatus(TestConfigurationResultV1.Status.REJECTED);
                    getLoggedMessageBytesTest.setErrorMsg("WS is not used because Web Page Scraping approach is enabled for this Agent");
                    getLoggedMessageBytesTest.setFinished(true);
                }
            }
            // Both JCo tests run independently; a failed ping does not skip polling.
            if (agent.getDeserializedAdditionalData().isEnableDualStackRecording()) {
                testDualStackPing(tests.get(PINGING_DUAL_STACK_THROUGH_JCO_TEST_TITLE), agent);
                testDualStackPolling(tests.get(POLLING_MESSAGES_FROM_DUAL_STACK_THROUGH_JCO_TEST_TITLE), agent);
            }
            // The test list is a copy of the map values at this point, in insertion order.
            testConfigDto.getEntries().add(
                new TestConfigurationResultV1.SystemEntry(agent.getSystemId(), groupId, new ArrayList<>(tests.values()))
            );

            // The progress event fires only when every entry in the map has status SUCCESS; a
            // single WARNING, REJECTED, ERROR or other status suppresses it. Example: a decentral
            // agent always has its Integration Directory test REJECTED, so it never triggers the
            // event.
            boolean allTestsSuccessful = true;
            for (TestConfigurationResultV1.Test test : tests.values()) {
                if (!TestConfigurationResultV1.Status.SUCCESS.equals(test.getStatus())) {
                    allTestsSuccessful = false;
                    break;
                }
            }
            if (allTestsSuccessful) {
                this.organizationProgressNotifier.publishEvent(
                    new OrganizationProgressEvent(agent.getOrganizationId(), OrganizationProgressEventType.PRO_AGENT_TEST_SUCCESSFUL)
                );
            }
        }
        return testConfigDto;
    }

    /**
     * Returns the shared receiving-message entries for the given ids and skips ids missing from
     * the map, so the result can be shorter than the input or empty. A null or empty list fails
     * the Assert with IllegalArgumentException.
     */
    public List<TestConfigurationResultV1.Test> getJmsReceivingMessageTestConfigurationResult(List<String> groupIds) {
        log.debug("#getTestConfigurationResult(List<String> groupIds)");
        Assert.isTrue(CollectionUtils.isNotEmpty(groupIds), "Wrong input parameter: group ids list is empty.");
        List<TestConfigurationResultV1.Test> jmsReceivingMessageTests = new ArrayList<>();
        Map<String, TestConfigurationResultV1.Test> groupIdToJmsReceivingMessageTestMap = hazelcastInstance.getMap("jmsConnectionTestResults");
        for (String groupId : groupIds) {
            if (groupIdToJmsReceivingMessageTestMap.containsKey(groupId)) {
                jmsReceivingMessageTests.add(groupIdToJmsReceivingMessageTestMap.get(groupId));
            }
        }
        return jmsReceivingMessageTests;
    }

    /**
     * Standalone probe outside the full test run. Virtual agents, and agents that do not use agent
     * component retrieval with JMS enabled, return without any check. An enabled agent with no
     * registered template throws ApplicationException; otherwise the private overload tries a real
     * connection.
     */
    public void checkJmsConnection(Agent agent) {
        log.trace("#testJmsConnection(Agent agent): {}", agent);
        if (agent.isVirtual()) {
            return;
        }
        if (!agent.getDeserializedAdditionalData().getProMessagesRetrievingWay().equals(ProMessagesRetrievingWay.AGENT_COMPONENT) ||
            !agent.getDeserializedAdditionalData().isJmsIntegrationEnabled()) {
            return;
        }
        JmsTemplate jmsTemplate = jmsTemplatesRegistry.getRegistry().get(agent.getSystemId() + "AgentJmsTemplate");
        if (jmsTemplate == null) {
            throw new ApplicationException(String.format(
                "JMS template is not configured for agent %s (system id: %s), but integration was enabled",
                agent.getId(), agent.getSystemId()
            ));
        }
        checkJmsConnection(agent, jmsTemplate);
    }

    /**
     * Opens a connection from the template's factory and closes it at once, so success only proves
     * that a connection can be created. Any exception is rethrown as ApplicationException with
     * both the top message and the root-cause message in its text.
     */
    private void checkJmsConnection(Agent agent, JmsTemplate jmsTemplate) {
        try {
            Connection jmsConnection = jmsTemplate.getConnectionFactory().createConnection();
            JmsUtils.closeConnection(jmsConnection);
        } catch (Exception ex) {
            throw new ApplicationException(String.format("Error occurred while testing JMS connection for agent %s: %s. Root cause: %s",
                agent.getSystemId(), ExceptionUtils.getMessage(ex), ExceptionUtils.getRootCauseMessage(ex)), ex);
        }
    }

    /**
     * Reads which platform services are bound. A null map means the service data could not be
     * read, and the check ends at once as ERROR with the help text appended.
     */
    private void testBtpConnectivityAndDestinationServicesPresence(TestConfigurationResultV1.Test testEntry) {
        EnumMap<TypeOfService, Boolean> servicePresence = CloudConnectorParameters.checkServicesExistence();
        if (servicePresence == null) {
            setTestEntryError(testEntry, "Unable to check service existence due to non-existent VCAP_SERVICES. " + CONFIGURE_CLOUD_CONNECTOR_INFO_MSG);
            return;
        }

        // Builds one sentence for each of the two checked types that is absent, joined by ". ".
        // EnumMap iterates in enum declaration order, so the text order is fixed. Example: both
        // absent gives "A is missing. B is missing", and the code then appends "." and a blank
        // line before the help text.
        String missingServicesMsg = servicePresence.entrySet().stream()
            .filter(
                entry -> !entry.getValue() && BTP_SERVICES_FOR_PRESENCE_CHECK.contains(entry.getKey())
            )
            .map(entry -> String.format("%s is missing", entry.getKey().getTitle()))
            .collect(Collectors.joining(". "));

        if (!missingServicesMsg.isEmpty()) {
            String finalErrorMessage = missingServicesMsg + ".\n\n" + CONFIGURE_CLOUD_CONNECTOR_INFO_MSG;
            setTestEntryError(testEntry, finalErrorMessage);
        } else {
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
        }
        testEntry.setFinished(true);
    }

    /**
     * Sets the message and ERROR status but not the finished flag; callers set that themselves.
     */
    private void setTestEntryError(TestConfigurationResultV1.Test testEntry, String errorMessage) {
        testEntry.setErrorMsg(errorMessage);
        testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
    }

    /**
     * Probes every listed path with its own HEAD request and collects all problems instead of
     * stopping at the first, so the report names each unavailable path.
     */
    private void testApiAvailabilityThroughCloudConnector(TestConfigurationResultV1.Test testEntry, Agent agent) {
        ConnectionProperties connectionProperties = extractConnectionPropertiesFromAgent(agent);

        List<String> errorMessages = new ArrayList<>();
        // One client serves all probes and is closed in the outer finally block, even when a probe
        // throws.
        CloseableHttpClient client = httpClientsFactory.getHttpClientBuilder(sslSocketFactory)
            .setUserAgent("Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36")
            .build();
        try {
            for (String apiToTest : APIS_TO_CHECK_IN_AVAILABILITY_TEST) {
                HttpResponse response = null;
                try {
                    HttpHead httpHead = new HttpHead(
                        String.format(
                            "%s://%s:%s%s",
                            connectionProperties.getProtocol().toLowerCase(),
                            connectionProperties.getHost(),
                            connectionProperties.getPort(),
                            apiToTest
                        )
                    );
                    // Basic authentication is built by hand for every request: user u and password
                    // p give u:p, which encodes to dTpw. getBytes() uses the platform default
                    // charset, so non-ASCII credentials depend on the JVM setting.
                    byte[] userToken = String.format("%s:%s", connectionProperties.getUsername(), connectionProperties.getPassword()).getBytes();
                    httpHead.addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(userToken));
                    response = client.execute(httpHead);
                    // Any code other than 200, redirects included, marks the path unavailable.
                    if (response.getStatusLine().getStatusCode() != 200) {
                        // The explanatory header is added only once, before the first per-path
                        // status message, so it leads the joined text when a status failure occurs
                        // first.
                        if (errorMessages.isEmpty()) {
                            errorMessages.add(
                                "Some APIs are not available. It maybe caused by <a target=\"_blank\" href=\"https://docs.vendor.example/portal/en/kb/articles/how-to-use-pi-po-systems-in-sap-btp#Specific_services\">missed configuration</a>"
                                    + " in Cloud Connector. Expose root path ('/') with all sub-paths or define configuration for all used specific APIs separately."
                            );
                        }
                        errorMessages.add(String.format("API '%s' is not available. Status code: %d.", apiToTest, response.getStatusLine().getStatusCode()));
                    }
                } catch (Exception ex) {
                    String errorMessage = String.format("Error occurred during checking access to '%s' api: %s", apiToTest, ex.getMessage());
                    log.error(errorMessage, ex);
                    errorMessages.add(errorMessage);
                } finally {
                    // The response is released after each probe so the shared client's connection
                    // can be reused; closeQuietly tolerates the null left by a failed execute.
                    HttpClientUtils.closeQuietly(response);
                }
            }
        } finally {
            HttpClientUtils.closeQuietly(client);
        }
        // Messages are joined by newlines, and any single failure makes the whole test ERROR.
        if (!errorMessages.isEmpty()) {
            testEntry.setErrorMsg(errorMessages.stream().collect(Collectors.joining("\n")));
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
        } else {
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
        }
        testEntry.setFinished(true);
    }

    /**
     * Runs the Integration Directory and ESR Simple Query requests with the same since-date, one
     * day back. Both requests always run, and their error lists are concatenated, so one failure
     * never hides the other.
     */
    private void testSimpleQueryApiConnection(
        TestConfigurationResultV1.Test testEntry,
        Agent agent
    ) {
        ConnectionProperties connectionProperties = extractConnectionPropertiesFromAgent(agent);
        String systemId = agent.getSystemId();
        String agentTimezone = agent.getDeserializedAdditionalData().getTimezone();
        String dateBefore = getDateBefore(agentTimezone);

        List<String> errorMessages = new ArrayList<>();
        errorMessages.addAll(
            testSimpleQueryApiForIntegrationDirectory(
                connectionProperties,
                systemId,
                agentTimezone,
                dateBefore
            )
        );
        errorMessages.addAll(
            testSimpleQueryApiForESR(
                connectionProperties,
                systemId,
                agentTimezone,
                dateBefore
            )
        );
        if (!errorMessages.isEmpty()) {
            testEntry.setErrorMsg(errorMessages.stream().collect(Collectors.joining("\n")));
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
        } else {
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
        }
        testEntry.setFinished(true);
    }

    /**
     * Queries PARTY objects changed since dateBefore. The result is discarded; only whether the
     * call throws matters. Returns an empty list on success and a single message otherwise.
     */
    private List<String> testSimpleQueryApiForIntegrationDirectory(
        ConnectionProperties connectionProperties,
        String systemId,
        String agentTimezone,
        String dateBefore
    ) {
        List<String> errorMessages = new ArrayList<>();
        try {
            proSimpleQueryClient.query(
                connectionProperties,
                TrackedObjectType.PARTY,
                dateBefore,
                agentTimezone,
                false,
                null,
                null
            );
            log.debug("Agent {} Configuration Test. Integration Directory Simple Query API request was successful.", systemId);
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. Integration Directory Simple Query API request failed.", systemId, ex);
            errorMessages.add(
                format("%s: Error while sending request to Simple Query API for Integration Directory", systemId) + ":\n" + ex.getMessage()
            );
        }
        return errorMessages;
    }

    /**
     * Same pattern as the directory check, but queries CONTEXT_OBJECTS so the ESR side of the
     * Simple Query API is exercised.
     */
    private List<String> testSimpleQueryApiForESR(
        ConnectionProperties connectionProperties,
        String systemId,
        String agentTimezone,
        String dateBefore
    ) {
        List<String> errorMessages = new ArrayList<>();
        try {
            proSimpleQueryClient.query(
                connectionProperties,
                TrackedObjectType.CONTEXT_OBJECTS,
                dateBefore,
                agentTimezone,
                false,
                null,
                null
            );
            log.debug("Agent {} Configuration Test. ESR Simple Query API request was successful.", systemId);
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. ESR Simple Query API request failed.", systemId, ex);
            errorMessages.add(
                format("%s: Error while sending request to Simple Query API for ESR", systemId) + ":\n" + ex.getMessage()
            );
        }
        return errorMessages;
    }

    /**
     * Decentral adapter engines skip the check as REJECTED. Otherwise success means the inherited
     * getIntegratedConfigurationList returned without throwing; the header count is only logged,
     * so an empty list still counts as SUCCESS.
     */
    private void testIntegrationDirectory(TestConfigurationResultV1.Test testEntry, Agent agent) {
        if (agent.getDeserializedAdditionalData().isDecentralAdapterEngine()) {
            log.debug("Agent {} Configuration Test. Directory WS API Access Test was skipped because agent is decentral.", agent.getSystemId());
            testEntry.setErrorMsg("Skipped because agent is configured as a decentral adapter engine.");
            testEntry.setStatus(TestConfigurationResultV1.Status.REJECTED);
            testEntry.setFinished(true);
            return;
        }
        try {
            ConnectionProperties connectionProperties = extractConnectionPropertiesFromAgent(agent);
            List<MessageHeaderID> integrationDirectoryResponse = getIntegratedConfigurationList(connectionProperties);
            log.debug(
                "Agent {} Configuration Test. {} ICO headers were read successfully",
                agent.getSystemId(),
                integrationDirectoryResponse.size()
            );
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
            testEntry.setFinished(true);
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. Error occurred while accessing integration directory.", agent.getSystemId(), ex);
            testEntry.setErrorMsg(format("%s: Error while accessing integration directory", agent.getSystemId()) + ":\n" + ex.getMessage());
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
    }

    /**
     * Calls getLoggedMessageBytes with a fixed key. Success means the call returned without
     * throwing, whatever it returned; any exception makes the test ERROR.
     */
    private void testGetLoggedMessageBytesWS(TestConfigurationResultV1.Test testEntry, String systemId, ConnectionProperties connectionProperties) {
        try {
            adapterMessageMonitorClient.getLoggedMessageBytes(
                connectionProperties,
                "7dbb7505-dac5-4f1b-a4ec-72a6a9fab045\\OUTBOUND\\7537450\\EO\\0\\",
                "AM"
            );
            log.debug("Agent {} Configuration Test. getLoggedMessageBytes WS was successfully accessed.", systemId);
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
            testEntry.setFinished(true);
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. Error occurred while accessing getLoggedMessageBytes WS.", systemId, ex);
            // When the exception text contains "No operation found", a hint that the endpoint
            // lacks this method is inserted before the raw message; otherwise the inserted part is
            // empty. A null message skips the hint.
            testEntry.setErrorMsg(
                format(
                    "%s: Error while accessing getLoggedMessageBytes WS%s",
                    systemId,
                    ex.getMessage() != null && ex.getMessage().contains("No operation found") ?
                        ". Method getLoggedMessageBytes wasn't found in the AdapterMessageMonitoringVi web service on the agent system. " +
                            "Seems that agent system doesn't have related patch. See SAP note 2437778 to get more information" : ""
                ) + ":\n" + ex.getMessage()
            );
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
    }

    /**
     * Rejects the test when JMS integration is disabled; otherwise it delegates to
     * checkJmsConnection. The error text shows the root cause of the failure rather than the
     * wrapping ApplicationException.
     */
    private void testJmsConnection(TestConfigurationResultV1.Test testEntry, JmsTemplate jmsTemplate, Agent agent) {
        if (!agent.getDeserializedAdditionalData().isJmsIntegrationEnabled()) {
            testEntry.setStatus(TestConfigurationResultV1.Status.REJECTED);
            testEntry.setErrorMsg("Test will not be processed because JMS integration is disabled");
            testEntry.setFinished(true);
            return;
        }
        try {
            checkJmsConnection(agent, jmsTemplate);
            log.debug("Agent {} Configuration Test. JMS Connection is established successfully", agent.getSystemId());
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
            testEntry.setFinished(true);
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. Error occurred while testing JMS connection", agent.getSystemId(), ex);
            String messageHeader = format("%s: Error while testing JMS connection", agent.getSystemId());
            testEntry.setErrorMsg(messageHeader + ":\n" + ExceptionUtils.getRootCause(ex));
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
    }

    /**
     * Looks up the queue connection factory under a fixed JNDI name. A failed lookup, or a name
     * bound to another type that breaks the cast, is reported as ERROR.
     */
    private void testJmsFactoryAccess(TestConfigurationResultV1.Test testEntry, JndiTemplate jndiTemplate, Agent agent) {
        if (!agent.getDeserializedAdditionalData().isJmsIntegrationEnabled()) {
            testEntry.setStatus(TestConfigurationResultV1.Status.REJECTED);
            testEntry.setErrorMsg("Test will not be processed because JMS integration is disabled");
            testEntry.setFinished(true);
            return;
        }
        try {
            QueueConnectionFactory connectionFactory = (QueueConnectionFactory) jndiTemplate.lookup("jmsfactory/garravanIrtVP/IRTAgentFactory");
            log.debug("Agent {} Configuration Test. JMS Connection Factory {} was successfully found in the context.", agent.getSystemId(), connectionFactory);
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
            testEntry.setFinished(true);
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. Error occurred while accessing JMS Connection Factory.", agent.getSystemId(), ex);
            String messageHeader = format("%s: Error while accessing JMS Connection Factory.", agent.getSystemId());
            testEntry.setErrorMsg(messageHeader + ":\n" + ExceptionUtils.getRootCause(ex));
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
    }

    /**
     * Same pattern as the factory check, but for the queue under its fixed JNDI name; a wrong
     * bound type also fails the cast.
     */
    private void testJmsQueueAccess(TestConfigurationResultV1.Test testEntry, JndiTemplate jndiTemplate, Agent agent) {
        if (!agent.getDeserializedAdditionalData().isJmsIntegrationEnabled()) {
            testEntry.setStatus(TestConfigurationResultV1.Status.REJECTED);
            testEntry.setErrorMsg("Test will not be processed because JMS integration is disabled.");
            testEntry.setFinished(true);
            return;
        }
        try {
            Queue queue = (Queue) jndiTemplate.lookup("jmsqueues/garravanIrtVP/IRTAgentQueue");
            log.debug("Agent {} Configuration Test. JMS Queue {} was successfully found in the context.", agent.getSystemId(), queue);
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
            testEntry.setFinished(true);
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. Error occurred while accessing JMS Queue.", agent.getSystemId(), ex);
            String messageHeader = format("%s: Error while accessing JMS Queue.", agent.getSystemId());
            testEntry.setErrorMsg(messageHeader + ":\n" + ExceptionUtils.getRootCause(ex));
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
    }

    /**
     * Asks the PROD component to record a test message over JMS and sends the entry's run id with
     * it. Only a response code exactly equal to SUCCESS passes. Other codes become ERROR with the
     * component's message, and transport exceptions become ERROR with the exception message.
     */
    private void testJmsIntegrationWithProdComponent(
        TestConfigurationResultV1.Test testEntry, ConnectionProperties connectionProperties, Agent agent
    ) {
        try {
            MessageObjectOut response = recordingClient.testRecording(
                connectionProperties,
                testEntry.getTestConfigurationRunId(),
                webApplicationIdSupplier.getWebApplicationId(agent.getOrganizationId(), false),
                IntegrationType.JMS
            );
            if ("SUCCESS".equals(response.getResponseCode())) {
                log.debug(
                    "Agent {} Configuration Test. Test message was successfully sent to the PROD component's WS and put to the JMS queue.\n " +
                        "Expected response from server: '{}'.",
                    agent.getSystemId(),
                    testEntry.getTestConfigurationRunId()
                );
                testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
                testEntry.setFinished(true);
            } else {
                log.error(
                    "Agent {} Configuration Test. Error on the PROD component while sending message '{}' to the queue: \n{}",
                    agent.getSystemId(),
                    testEntry.getTestConfigurationRunId(),
                    response.getResponseMessage()
                );
                testEntry.setErrorMsg(format(
                    "Error on the PROD component while sending message '%s' to the queue: \n%s",
                    testEntry.getTestConfigurationRunId(),
                    response.getResponseMessage()
                ));
                testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
                testEntry.setFinished(true);
            }
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. Error occurred while accessing PROD component's web service.", agent.getSystemId(), ex);
            testEntry.setErrorMsg("Error occurred while accessing PROD component's web service: " + ExceptionUtils.getMessage(ex));
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
    }

    /**
     * JCo ping through the optional DualStackTester. A missing bean throws inside the try block,
     * so it is reported as ERROR like any other failure.
     */
    private void testDualStackPing(TestConfigurationResultV1.Test testEntry, Agent agent) {
        try {
            if (dualStackTester == null) {
                throw new MissingDependenciesForDualStackRecordingException();
            }
            dualStackTester.testDualStackPing(agent);
            log.debug("Agent {} Configuration Test. JCo ping was successful", agent.getSystemId());
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
            testEntry.setFinished(true);
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. JCo ping was not successful", agent.getSystemId(), ex);
            testEntry.setErrorMsg("Error occurred while pinging dual stack through JCo: " + ExceptionUtils.getMessage(ex));
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
    }

    /**
     * Polling counterpart of the ping test, with the same null handling; it runs even when the
     * ping failed.
     */
    private void testDualStackPolling(TestConfigurationResultV1.Test testEntry, Agent agent) {
        try {
            if (dualStackTester == null) {
                throw new MissingDependenciesForDualStackRecordingException();
            }
            dualStackTester.testDualStackPolling(agent);
            log.debug("Agent {} Configuration Test. JCo polling was successful", agent.getSystemId());
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
            testEntry.setFinished(true);
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. JCo polling was not successful", agent.getSystemId(), ex);
            testEntry.setErrorMsg("Error occurred while polling dual stack through JCo: " + ExceptionUtils.getMessage(ex));
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
    }

    /**
     * Records a test message with IntegrationType.WS_POLLING. On a SUCCESS response code, the
     * response message is taken as the stored message id and returned. Every other outcome sets
     * ERROR and returns null, which the caller uses to reject the receiving test.
     */
    private String testSavingMessageToTheProdComponentDatabase(
        TestConfigurationResultV1.Test testEntry, ConnectionProperties connectionProperties, Agent agent
    ) {
        String storedMessageId = null;
        try {
            MessageObjectOut response = recordingClient.testRecording(
                connectionProperties,
                testEntry.getTestConfigurationRunId(),
                webApplicationIdSupplier.getWebApplicationId(agent.getOrganizationId(), false),
                IntegrationType.WS_POLLING
            );
            if ("SUCCESS".equals(response.getResponseCode())) {
                log.debug(
                    "Agent {} Configuration Test. " +
                        "Test message was successfully sent to the PROD component's WS and saved in the database. Message id: {}",
                    agent.getSystemId(),
                    testEntry.getTestConfigurationRunId(),
                    response.getResponseMessage()
                );
                testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
                testEntry.setFinished(true);
                storedMessageId = response.getResponseMessage();
            } else {
                log.error(
                    "Agent {} Configuration Test. Error on the PROD component while sending message '{}' to the Prod Component database: \n{}",
                    agent.getSystemId(),
                    testEntry.getTestConfigurationRunId(),
                    response.getResponseMessage()
                );
                testEntry.setErrorMsg(format(
                    "Error on the PROD component while sending message '%s' to the Prod Component database: \n%s",
                    testEntry.getTestConfigurationRunId(),
                    response.getResponseMessage()
                ));
                testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
                testEntry.setFinished(true);
            }
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. Error occurred while accessing PROD component's web service.", agent.getSystemId(), ex);
            testEntry.setErrorMsg("Error occurred while accessing PROD component's web service: " + ExceptionUtils.getMessage(ex));
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
        return storedMessageId;

    }

    /**
     * Fetches the one stored message by id, then deletes it before judging the response, so the
     * stored record is removed whatever the fetch returned. An exception from the delete reaches
     * the catch block and marks the test ERROR.
     */
    private void testReceivingMessageFromTheProdComponentDatabaseThroughWs(
        TestConfigurationResultV1.Test testEntry, ConnectionProperties connectionProperties, Agent agent, String storedMessageId
    ) {
        try {
            GetStoredMessagesOut response = storedMessageClient.getStoredMessages(
                connectionProperties,
                webApplicationIdSupplier.getWebApplicationId(agent.getOrganizationId(), false),
                Collections.singletonList(storedMessageId),
                null,
                null,
                false,
                true,
                null,
                null
            );
            storedMessageClient.deleteStoredMessages(connectionProperties, Collections.singletonList(storedMessageId));
            // A response with no error message but an empty or null message list still fails,
            // because the message was not found.
            if (response.getErrorMessage() == null) {
                if (CollectionUtils.isEmpty(response.getStoredMessages())) {
                    String errorMsg = String.format(
                        "Agent %s Configuration Test. " +
                            "Error error occurred while receiving test message with id %s and content '%s' from Prod component WS: Message wasn't found!",
                        agent.getSystemId(),
                        storedMessageId,
                        testEntry.getTestConfigurationRunId()
                    );
                    log.error(errorMsg);
                    testEntry.setErrorMsg(errorMsg);
                    testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
                    testEntry.setFinished(true);
                    return;
                }
                // Only the first payload is decoded, as UTF-8, and only for the debug log.
                log.debug(
                    "Agent {} Configuration Test. " +
                        "Test message was successfully received from the Prod Component WS. Message id: {}, Message: {}",
                    agent.getSystemId(),
                    storedMessageId,
                    new String(response.getStoredMessages().get(0).getPayload(), StandardCharsets.UTF_8)
                );
                testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
                testEntry.setFinished(true);
            } else {
                log.error(
                    "Agent {} Configuration Test. Error error occurred while receiving test message with id {} " +
                        "and content '{}' from Prod component WS : \n{}",
                    agent.getSystemId(),
                    storedMessageId,
                    testEntry.getTestConfigurationRunId(),
                    response.getErrorMessage()
                );
                testEntry.setErrorMsg(format(
                    "Error error occurred while receiving test message with id %s and content '%s' from Prod component WS : \n%s",
                    storedMessageId,
                    testEntry.getTestConfigurationRunId(),
                    response.getErrorMessage()
                ));
                testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
                testEntry.setFinished(true);
            }
        } catch (Exception ex) {
            log.error("Agent {} Configuration Test. Error occurred while accessing PROD component's web service.", agent.getSystemId(), ex);
            testEntry.setErrorMsg("Error occurred while accessing PROD component's web service: " + ExceptionUtils.getMessage(ex));
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
    }

    /**
     * Decentral agents skip the check as REJECTED. Otherwise each of the four marker classes is
     * loaded by name, and every class that fails to load adds its library file name to the warning
     * list.
     */
    private void testPresenceOfPiLibrariesForDevops(TestConfigurationResultV1.Test testEntry, Agent agent) {
        if (agent.getDeserializedAdditionalData().isDecentralAdapterEngine()) {
            log.debug(
                "Agent {} Configuration Test. Testing presence of PI libraries for DevOps in classpath was skipped because agent is decentral.",
                agent.getSystemId()
            );
            testEntry.setErrorMsg("Skipped because agent is configured as a decentral adapter engine.");
            testEntry.setStatus(TestConfigurationResultV1.Status.REJECTED);
            testEntry.setFinished(true);
            return;
        }
        // Maps each class name to the library file expected to contain it. The anonymous HashMap
        // subclass iterates in no set order, so warning lines may appear in any order.
        Map<String, String> classForLibrary = new HashMap<String, String>() {{
            put("com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtHome", "com.sap.xpi.ib.core.jar");
            put("com.sap.aii.ibdir.bom.aio.AllInOne", "com.sap.xpi.ibdir.core.jar");
            put("com.sap.aii.utilxi.misc.api.ResourceException", "com.sap.aii.utilxi.core.jar");
            put("com.sap.guid.IGUID", "sap.com.tc.bl.guidgenerator.impl.jar");
        }};

        List<String> warningMessages = new ArrayList<>();
        classForLibrary.entrySet().stream().forEach(entry -> {
            try {
                // Throwable is caught because a missing or broken library can surface as a linkage
                // error rather than ClassNotFoundException.
                Class.forName(entry.getKey());
            } catch (Throwable e) {
                warningMessages.add(entry.getValue());
            }
        });
        // Missing libraries give WARNING, not ERROR, but the EJB tests still treat anything other
        // than SUCCESS as a reason to skip.
        if (!warningMessages.isEmpty()) {
            log.warn(
                "Agent {} Configuration Test. Testing presence of PI libraries for DevOps in classpath failed.",
                agent.getSystemId()
            );
            testEntry.setErrorMsg("The following libraries were not added to classpath: \n" + String.join("\n", warningMessages));
            testEntry.setStatus(TestConfigurationResultV1.Status.WARNING);
            testEntry.setFinished(true);
        } else {
            log.debug(
                "Agent {} Configuration Test. Testing presence of PI libraries for DevOps in classpath was successful",
                agent.getSystemId()
            );
            testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
            testEntry.setFinished(true);
        }
    }

    /**
     * Decentral agents skip as REJECTED. When the libraries are present, it looks up an open
     * change list for two random ids in the Integration Directory registry, so the outcome does
     * not depend on existing objects. Returning without RemoteEjbAccessException counts as
     * success, and only that exception type is caught here.
     */
    private void testDirectoryEjbApiAccess(
        TestConfigurationResultV1.Status libraryPresenceStatus,
        TestConfigurationResultV1.Test testEntry,
        Agent agent
    ) {
        if (agent.getDeserializedAdditionalData().isDecentralAdapterEngine()) {
            log.debug("Agent {} Configuration Test. Directory EJB API access Test was skipped because agent is decentral.", agent.getSystemId());
            testEntry.setErrorMsg("Skipped because agent is configured as a decentral adapter engine.");
            testEntry.setStatus(TestConfigurationResultV1.Status.REJECTED);
            testEntry.setFinished(true);
            return;
        }
        try {
            if (libraryPresenceStatus.equals(TestConfigurationResultV1.Status.SUCCESS)) {
                changeListMgmtBeanClient.findOpenChangelistWithObjectByObjectId(
                    UUID.randomUUID().toString(),
                    UUID.randomUUID().toString(),
                    RegistryType.INTEGRATION_DIRECTORY,
                    agent
                );
                log.debug("Agent {} Configuration Test. Directory EJB API access Test was successful", agent.getSystemId());
                testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
                testEntry.setFinished(true);
            } else {
                log.debug("Agent {} Configuration Test. Directory EJB API access Test was skipped", agent.getSystemId());
                testEntry.setErrorMsg("EJB API Accessibility Test was skipped.");
                testEntry.setStatus(TestConfigurationResultV1.Status.REJECTED);
                testEntry.setFinished(true);
            }
        } catch (RemoteEjbAccessException ex) {
            log.error("Agent {} Configuration Test. Directory EJB API access Test failed", agent.getSystemId(), ex);
            testEntry.setErrorMsg("Directory EJB API access Test failed: " + ex.getMessage());
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
    }

    /**
     * Same check against RegistryType.REPOSITORY, which gives the ESR side its own result and its
     * own skip and failure messages.
     */
    private void testEsrEjbApiAccess(
        TestConfigurationResultV1.Status libraryPresenceStatus,
        TestConfigurationResultV1.Test testEntry,
        Agent agent
    ) {
        if (agent.getDeserializedAdditionalData().isDecentralAdapterEngine()) {
            log.debug("Agent {} Configuration Test. ESR EJB API Access Test was skipped because agent is decentral.", agent.getSystemId());
            testEntry.setErrorMsg("Skipped because agent is configured as a decentral adapter engine.");
            testEntry.setStatus(TestConfigurationResultV1.Status.REJECTED);
            testEntry.setFinished(true);
            return;
        }
        try {
            if (libraryPresenceStatus.equals(TestConfigurationResultV1.Status.SUCCESS)) {
                changeListMgmtBeanClient.findOpenChangelistWithObjectByObjectId(
                    UUID.randomUUID().toString(),
                    UUID.randomUUID().toString(),
                    RegistryType.REPOSITORY,
                    agent
                );
                log.debug("Agent {} Configuration Test. ESR EJB API Access Test was successful", agent.getSystemId());
                testEntry.setStatus(TestConfigurationResultV1.Status.SUCCESS);
                testEntry.setFinished(true);
            } else {
                log.debug("Agent {} Configuration Test. ESR EJB API Access Test was skipped", agent.getSystemId());
                testEntry.setErrorMsg("ESR EJB API Access Test was skipped.");
                testEntry.setStatus(TestConfigurationResultV1.Status.REJECTED);
                testEntry.setFinished(true);
            }
        } catch (RemoteEjbAccessException ex) {
            log.error("Agent {} Configuration Test. ESR EJB API access Test failed", agent.getSystemId(), ex);
            testEntry.setErrorMsg("ESR EJB API Access Test failed: " + ex.getMessage());
            testEntry.setStatus(TestConfigurationResultV1.Status.ERROR);
            testEntry.setFinished(true);
        }
    }

    /**
     * Returns the moment one day before now, formatted without an offset in the agent's time zone.
     * Example: with a +02:00 zone, an instant at 10:00:00.000 UTC prints as 12:00:00.000 on that
     * local date. An unrecognised zone id makes TimeZone.getTimeZone fall back to GMT.
     */
    private String getDateBefore(String agentTimezone) {
        DateTime dateBefore = new DateTime().minusDays(1);
        FastDateFormat dateFormatWithAgentTimeZone = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getTimeZone(agentTimezone));
        return dateFormatWithAgentTimeZone.format(dateBefore.getMillis());
    }

}
