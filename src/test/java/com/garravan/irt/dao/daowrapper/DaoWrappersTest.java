package com.garravan.irt.dao.daowrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.dto.criteria.ApiManagementAlertMetadataSearchCriteria;
import com.garravan.irt.common.dto.criteria.TestCaseSearchCriteria;
import com.garravan.irt.common.dto.criteria.TestRunResultSearchCriteria;
import com.garravan.irt.common.dto.criteria.TestRunSearchCriteria;
import com.garravan.irt.common.dto.criteria.TicketSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectNameMappingSearchCriteria;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.dto.filter.TestCaseFilter;
import com.garravan.irt.common.dto.filter.TestRunFilter;
import com.garravan.irt.common.dto.filter.TestRunResultFilter;
import com.garravan.irt.common.dto.filter.TicketFilter;
import com.garravan.irt.common.dto.response.GetTicketsByFilterResponse;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TestCase;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.TicketRelation;
import com.garravan.irt.common.model.TicketToTrackedObjectLink;
import com.garravan.irt.common.model.devops.TrackedObjectNameMapping;
import com.garravan.irt.common.model.devops.TrackedObjectNameMappingGroup;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;
import com.garravan.irt.common.model.projection.Counter;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;
import com.garravan.irt.common.model.projection.PairOfStrings;
import com.garravan.irt.common.model.projection.TripleOfStringAndResultStatusAndInteger;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertType;
import com.garravan.irt.common.model.supporttool.ApiManagementAlertMetadata;
import com.garravan.irt.common.model.testcaserunning.TestMessageGroupData;
import com.garravan.irt.common.model.transport.TransportConfiguration;
import com.garravan.irt.dao.exception.ApplicationDaoException;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The DAO wrappers store, find, update and delete their records through the running application on H2: each on the
 * normal mapper and, inside a transaction, on the batch mapper; id lists above 2,000 are queried in parts.
 */
@IrtTestContext
class DaoWrappersTest {

    private static final long HOUR = 3_600_000L;

    @Value("${organization.default.id}")
    private String org;

    @Autowired
    private PlatformTransactionManager transactionManager;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private AgentDao agentDao;
    @Autowired
    private AlertDao alertDao;
    @Autowired
    private ApiManagementAlertMetadataDao apiManagementAlertMetadataDao;
    @Autowired
    private TestCaseDao testCaseDao;
    @Autowired
    private TestRunDao testRunDao;
    @Autowired
    private TestRunResultDao testRunResultDao;
    @Autowired
    private TicketDao ticketDao;
    @Autowired
    private TrackedObjectNameMappingDao trackedObjectNameMappingDao;
    @Autowired
    private TransportConfigurationDao transportConfigurationDao;

    @Test
    void agents() {
        int licensedAgents = agentDao.getCountOfLicensedAgentsByOrganizationId(org, false);
        Agent cpi = new Agent();
        cpi.setOrganizationId(org);
        cpi.setSystemId("CPI-" + cpi.getId());
        cpi.setPlatform(Platform.CPI);
        cpi.setHost("tenant.example");
        cpi.getDeserializedAdditionalData().setJmsPort("50004");
        cpi.serializeAdditionalData();
        Agent virtualPro = new Agent();
        virtualPro.setOrganizationId(org);
        virtualPro.setSystemId("PRO-" + virtualPro.getId());
        virtualPro.setPlatform(Platform.PRO);
        virtualPro.setPassword("secret");
        virtualPro.setVirtual(true);
        agentDao.insert(cpi, false);
        inBatch(() -> agentDao.insert(virtualPro, true));

        assertEquals("tenant.example:50004", agentDao.getById(cpi.getId()).buildJmsUrl());
        assertEquals("secret", agentDao.getBySystemIdAndOrganizationId(virtualPro.getSystemId(), org, false).getPassword());
        assertNull(agentDao.getByIdAndOrganizationId(cpi.getId(), "another-organization"));
        assertEquals(licensedAgents + 1, agentDao.getCountOfLicensedAgentsByOrganizationId(org, false));
        AgentSearchCriteria criteria = new AgentSearchCriteria(org);
        criteria.setAgentSystemIds(Arrays.asList(cpi.getSystemId(), virtualPro.getSystemId()));
        criteria.setPlatforms(List.of(Platform.PRO));
        assertEquals(ids(virtualPro), ids(agentDao.searchByCriteria(criteria, false)));
        AgentSearchCriteria manyIds = new AgentSearchCriteria(org);
        manyIds.setAgentIds(amongManyIds(cpi.getId(), virtualPro.getId()));
        assertEquals(Set.of(cpi.getId(), virtualPro.getId()), idSet(agentDao.searchByCriteria(manyIds)));

        cpi.setHost("other.example");
        agentDao.update(cpi, false);
        virtualPro.setPort(50000);
        inBatch(() -> {
            agentDao.update(virtualPro, true);
            assertEquals(50000, agentDao.getByIdAndOrganizationId(virtualPro.getId(), org).getPort());
            assertEquals("other.example", agentDao.getById(cpi.getId(), true).getHost());
        });

        agentDao.deleteById(cpi.getId(), false);
        inBatch(() -> agentDao.deleteById(virtualPro.getId(), true));
        assertNull(agentDao.getByIdAndOrganizationId(cpi.getId(), org, false));
        assertNull(agentDao.getById(virtualPro.getId(), false));
    }

    @Test
    void alerts() {
        Date now = new Date();
        String ruleId = id();
        String consumerId = id();
        Alert olderNotified = alert(AlertType.PRO, ruleId, new Date(now.getTime() - 2 * HOUR), true);
        Alert newer = alert(AlertType.PRO, ruleId, new Date(now.getTime() - HOUR), false);
        Alert cpi = alert(AlertType.CPI, id(), now, false);
        cpi.setConsumerId(consumerId);
        Alert metric = alert(AlertType.METRIC, id(), now, false);
        Alert apiManagement = alert(AlertType.API_MANAGEMENT, id(), now, false);
        alertDao.insert(olderNotified, false);
        alertDao.insert(newer, false);
        inBatch(() -> List.of(cpi, metric, apiManagement).forEach(alert -> alertDao.insert(alert, true)));
        List<String> alertIds = ids(olderNotified, newer, cpi, metric, apiManagement);

        AlertSearchCriteria ofRule = new AlertSearchCriteria(org);
        ofRule.setRuleIds(List.of(ruleId));
        assertEquals(ids(newer, olderNotified), ids(alertDao.searchByCriteria(ofRule, false)));
        AlertSearchCriteria secondPage = new AlertSearchCriteria(org);
        secondPage.setAlertIds(alertIds);
        secondPage.setCountOfObjectsOnPage(1);
        secondPage.setCountOfSkippedObjects(1);
        assertEquals(ids(olderNotified), ids(alertDao.getProAlertsOnPage(secondPage, false)));
        AlertSearchCriteria manyIds = new AlertSearchCriteria(org);
        manyIds.setAlertIds(amongManyIds(alertIds.toArray(new String[0])));
        assertEquals(2, alertDao.getCountOfProAlerts(manyIds, false));
        assertEquals(ids(cpi), ids(alertDao.getCpiAlertsOnPage(manyIds, false)));
        assertEquals(1, alertDao.getCountOfCpiAlerts(manyIds, false));
        assertEquals(ids(metric), ids(alertDao.getMetricAlertsOnPage(manyIds, false)));
        assertEquals(1, alertDao.getCountOfMetricAlerts(manyIds, false));
        assertEquals(ids(apiManagement), ids(alertDao.getApiManagementAlertsOnPage(manyIds, false)));
        assertEquals(1, alertDao.getCountOfApiManagementAlerts(manyIds, false));
        assertEquals(olderNotified.getId(), alertDao.getTheLatestSimilarAlertThatHasNotifications(
            ruleId, "hash", new Date(now.getTime() - 3 * HOUR), org, false).getId());
        assertNull(alertDao.getTheLatestSimilarAlertThatHasNotifications(ruleId, "hash", new Date(now.getTime() - HOUR), org, false));
        assertEquals(now, alertDao.getMaxAlertTimeByConsumerIdAndAlertType(consumerId, AlertType.CPI, false));

        jdbcTemplate.update("INSERT INTO alert_attachment (alert_id, attachment_id) VALUES (?, 'a-1'), (?, 'a-2'), (?, 'a-3')",
            olderNotified.getId(), olderNotified.getId(), cpi.getId());
        assertEquals(List.of("a-1", "a-2"), sorted(alertDao.getAttachmentIdsByAlertId(olderNotified.getId(), false)));
        assertEquals(List.of("a-1", "a-2", "a-3"), sorted(alertDao.getAttachmentIdsByAlertIds(amongManyIds(olderNotified.getId(), cpi.getId()), false)));
        Ticket ticket = ticket(TicketType.TASK, "ALERTS-1", null, null);
        ticketDao.insert(ticket, false);
        ticketDao.addLinkBetweenTicketAndAlert(ticket.getId(), cpi.getId(), false);
        assertEquals(ids(cpi), ids(alertDao.getByTicketId(ticket.getId(), false)));

        newer.setNotificationsSent(true);
        inBatch(() -> {
            alertDao.update(newer, true);
            assertEquals(newer.getId(), alertDao.getTheLatestSimilarAlertThatHasNotifications(
                ruleId, "hash", new Date(now.getTime() - 3 * HOUR), org, true).getId());
        });

        assertEquals(1, alertDao.deleteLinksOnTicketsByAlertIds(List.of(cpi.getId()), false));
        assertTrue(alertDao.getByTicketId(ticket.getId(), false).isEmpty());
        ticketDao.deleteByIds(ids(ticket), false);
        assertEquals(3, alertDao.deleteAttachmentsByAlertIds(amongManyIds(olderNotified.getId(), cpi.getId()), false));
        assertEquals(2, alertDao.deleteByIds(ids(olderNotified, newer), false));
        inBatch(() -> alertDao.deleteByIds(ids(cpi, metric, apiManagement), true));
        secondPage.setCountOfObjectsOnPage(0);
        assertTrue(alertDao.searchByCriteria(secondPage, false).isEmpty());
    }

    @Test
    void apiManagementAlertMetadata() {
        Alert alert = alert(AlertType.API_MANAGEMENT, id(), new Date(), false);
        Alert otherAlert = alert(AlertType.API_MANAGEMENT, id(), new Date(), false);
        alertDao.insert(alert, false);
        alertDao.insert(otherAlert, false);
        String payments = apiProxyMetadata(alert, "PaymentsApi");
        String orders = apiProxyMetadata(alert, "OrdersApi");
        String other = apiProxyMetadata(otherAlert, "CustomersApi");

        ApiManagementAlertMetadataSearchCriteria ofAlert = new ApiManagementAlertMetadataSearchCriteria(org);
        ofAlert.setAlertIds(List.of(alert.getId()));
        List<ApiManagementAlertMetadata> metadata = apiManagementAlertMetadataDao.searchByCriteria(ofAlert, false);
        assertEquals(List.of(orders, payments), ids(metadata));
        assertEquals("group-of-OrdersApi", metadata.get(0).getApiProxyTrackedObjectGroupId());
        ApiManagementAlertMetadataSearchCriteria manyIds = new ApiManagementAlertMetadataSearchCriteria(org);
        manyIds.setAlertIds(amongManyIds(alert.getId(), otherAlert.getId()));
        assertEquals(Set.of(orders, payments, other), idSet(apiManagementAlertMetadataDao.searchByCriteria(manyIds, false)));

        assertEquals(1, apiManagementAlertMetadataDao.deleteByIds(List.of(payments), false));
        inBatch(() -> {
            apiManagementAlertMetadataDao.deleteByAlertIds(amongManyIds(alert.getId(), otherAlert.getId()), true);
            assertTrue(apiManagementAlertMetadataDao.searchByCriteria(manyIds, true).isEmpty());
        });
        alertDao.deleteByIds(ids(alert, otherAlert), false);
    }

    @Test
    void testCases() {
        String integrationObject = id();
        TestCase first = testCase(integrationObject, "A");
        TestCase second = testCase(integrationObject, "B");
        TestCase third = testCase(id(), "C");
        testCaseDao.insert(first, false);
        testCaseDao.insert(second, false);
        inBatch(() -> testCaseDao.insert(third, true));
        String testObject = id();
        String template = id();
        String otherTemplate = id();
        testCaseDao.addLinkToTestObject(first.getId(), testObject);
        testCaseDao.addLinkToTestObject(second.getId(), testObject);
        testCaseDao.addLinkToTestingTemplate(first.getId(), template);
        testCaseDao.addLinkToTestingTemplate(third.getId(), template);
        testCaseDao.addLinkToTestingTemplate(second.getId(), otherTemplate);
        List<String> all = ids(first, second, third);

        assertEquals("A", testCaseDao.getById(first.getId(), false).getName());
        assertNull(testCaseDao.getByIdAndOrganizationId(first.getId(), "another-organization", false));
        assertEquals(Set.of(first.getId(), second.getId()), Set.copyOf(testCaseDao.selectTestCaseIdsByAgentObjectIdsAndOrganizationId(amongManyIds(integrationObject), org, false)));
        assertEquals(List.of(template), testCaseDao.selectTestingTemplateIdsByTestCaseId(first.getId()));
        assertEquals(2, testCaseDao.selectTestObjectIdToTestCaseIdLinksByTestCaseIdsAndOrganizationId(amongManyIds(all.toArray(new String[0])), org, false).size());
        assertEquals(3, testCaseDao.selectTestingTemplateToTestCaseLinksByTestCaseIdsAndOrganizationId(all, org, false).size());
        assertEquals(Set.of(first.getId(), third.getId()), testCaseDao.selectTestingTemplateToTestCaseLinksByTestingTemplateIds(List.of(template), false)
            .stream().map(link -> link.getTestCaseId()).collect(Collectors.toSet()));
        assertEquals(ids(first, second), ids(testCaseDao.selectByTestObjectIdAndOrganizationId(testObject, org, false)));
        assertEquals(Map.of(template, 2, otherTemplate, 1), pairs(testCaseDao.selectCountOfTestCasesByTestingTemplateIds(List.of(template, otherTemplate), false)));
        assertEquals(Set.of(first.getId(), third.getId()), Set.copyOf(testCaseDao.selectTestCaseIdsByTestingTemplateId(template)));
        TestCaseSearchCriteria criteria = new TestCaseSearchCriteria(org);
        criteria.setTestCaseIds(all);
        criteria.setAgentObjectIds(List.of(integrationObject));
        assertEquals(ids(first, second), ids(testCaseDao.searchByCriteria(criteria, false)));
        criteria.setAgentObjectIds(amongManyIds(integrationObject));
        assertEquals(ids(first, second), ids(testCaseDao.searchByCriteria(criteria, false)));
        TestCaseFilter ofTemplate = new TestCaseFilter(org);
        ofTemplate.setTestSuiteIds(List.of(template));
        ofTemplate.setCountOfObjectsOnPage(1);
        ofTemplate.setCountOfSkippedObjects(1);
        assertEquals(ids(third), ids(testCaseDao.selectByFilter(ofTemplate, false)));
        assertEquals(2, testCaseDao.getCountOfTestCasesByFilter(ofTemplate, false));
        TestCaseFilter ofTestObjects = new TestCaseFilter(org);
        ofTestObjects.setTestObjectIds(amongManyIds(testObject));
        assertEquals(ids(first, second), ids(testCaseDao.selectByFilter(ofTestObjects, false)));
        assertEquals(2, testCaseDao.getCountOfTestCasesByFilter(ofTestObjects, false));

        third.setName("D");
        inBatch(() -> {
            testCaseDao.update(third, true);
            assertEquals("D", testCaseDao.getByIdAndOrganizationId(third.getId(), org, true).getName());
            assertEquals(ids(first, second), ids(testCaseDao.searchByCriteria(criteria)));
            assertEquals(Set.of(first.getId(), third.getId()), Set.copyOf(testCaseDao.selectTestCaseIdsByTestingTemplateId(template, true)));
        });

        assertEquals(1, testCaseDao.deleteLinkToTestObjectByTestObjectIdAndTestCaseIds(testObject, List.of(first.getId()), false));
        assertEquals(1, testCaseDao.deleteLinkToTestObjectByTestCaseIds(all, false));
        assertEquals(1, testCaseDao.deleteTestingTemplateToTestCaseLinksByTestingTemplateIds(List.of(otherTemplate), false));
        assertEquals(2, testCaseDao.deleteLinkToTestingTemplateByTestCaseIds(all, false));
        assertEquals(2, testCaseDao.deleteByIds(ids(first, second), false));
        inBatch(() -> testCaseDao.deleteByIds(ids(third), true));
        criteria.setAgentObjectIds(null);
        assertTrue(testCaseDao.searchByCriteria(criteria, false).isEmpty());
    }

    @Test
    void testRuns() {
        Date now = new Date();
        TestCase testCase = testCase(id(), "regression");
        testCaseDao.insert(testCase, false);
        String testObject = id();
        String templateRun = id();
        String first = testRun(testCase, testObject, null, ResultStatus.SUCCESS, new Date(now.getTime() - 3 * HOUR), 100);
        String second = testRun(testCase, id(), null, ResultStatus.ERROR, new Date(now.getTime() - 2 * HOUR), 200);
        String third = testRun(testCase, testObject, templateRun, ResultStatus.UNFINISHED, new Date(now.getTime() - HOUR), 300);
        TestRunResult expectingTwo = testRunResult(first, testCase, "in-1", "out-1", RunStatus.RECEIVED, now);
        TestRunResult expectingTwoMore = testRunResult(first, testCase, "in-1", "out-2", RunStatus.RECEIVED, now);
        TestRunResult expectingNone = testRunResult(first, testCase, "in-2", null, RunStatus.SENT, null);
        List.of(expectingTwo, expectingTwoMore, expectingNone).forEach(result -> testRunResultDao.insert(result, false));

        assertEquals(testObject, testRunDao.getById(first, false).getTestObjectId());
        assertEquals(ResultStatus.ERROR, testRunDao.getByIdAndOrganizationId(second, org).getStatus());
        assertNull(testRunDao.getByIdAndOrganizationId(second, "another-organization", false));
        assertEquals(Set.of(first, third), Set.copyOf(testRunDao.selectTestRunIdsByTestObjectIds(amongManyIds(testObject), false)));
        assertEquals(Map.of(testCase.getId(), 3), pairs(testRunDao.selectCountOfTestCaseRunsByTestCaseIds(List.of(testCase.getId()), false)));
        List<TripleOfStringAndResultStatusAndInteger> last = testRunDao.selectLastTestRunStatusAndLastTestRunDurationByTestCaseIds(List.of(testCase.getId()), false);
        assertEquals(List.of(new TripleOfStringAndResultStatusAndInteger(testCase.getId(), ResultStatus.UNFINISHED, 300)), last);
        List<TestMessageGroupData> messages = testRunDao.selectMessagesForRegressionTestRunning(List.of(first), false);
        assertEquals(List.of("in-1", "in-2"), messages.stream().map(TestMessageGroupData::getInboundMessageId).collect(Collectors.toList()));
        assertEquals(List.of("out-1", "out-2"), sorted(messages.get(0).getExpectedMessageIds()));
        assertTrue(messages.get(1).getExpectedMessageIds().isEmpty());
        assertTrue(testRunDao.selectTestRunIdsForReportGeneration(org, false).contains(first));

        TestRunSearchCriteria unfinished = new TestRunSearchCriteria(org);
        unfinished.setTestCaseIds(List.of(testCase.getId()));
        unfinished.setStatus(ResultStatus.UNFINISHED.name());
        unfinished.setStartDate(new Date(now.getTime() - 2 * HOUR));
        unfinished.setEndDate(now);
        assertEquals(List.of(third), ids(testRunDao.searchByCriteria(unfinished, false)));
        TestRunSearchCriteria ofTemplateRun = new TestRunSearchCriteria(org);
        ofTemplateRun.setTestingTemplateRunIds(amongManyIds(templateRun));
        assertEquals(List.of(third), ids(testRunDao.searchByCriteria(ofTemplateRun, false)));
        TestRunSearchCriteria manyIds = new TestRunSearchCriteria(org);
        manyIds.setTestRunIds(amongManyIds(first, second, third));
        assertEquals(Set.of(first, second, third), idSet(testRunDao.searchByCriteria(manyIds, false)));
        TestRunFilter page = new TestRunFilter(org);
        page.setTestCaseIds(List.of(testCase.getId()));
        page.setCountOfObjectsOnPage(2);
        page.setCountOfSkippedObjects(1);
        assertEquals(List.of(second, first), ids(testRunDao.selectByFilter(page, false)));
        assertEquals(3, testRunDao.getCountOfTestRunsByFilter(page, false));
        TestRunFilter manyTestCases = new TestRunFilter(org);
        manyTestCases.setTestCaseIds(amongManyIds(testCase.getId()));
        assertEquals(3, testRunDao.selectByFilter(manyTestCases, false).size());
        assertEquals(3, testRunDao.getCountOfTestRunsByFilter(manyTestCases, false));

        TestRun finished = testRunDao.getById(third, false);
        finished.setStatus(ResultStatus.SUCCESS);
        inBatch(() -> {
            testRunDao.update(finished, true);
            assertEquals(ResultStatus.SUCCESS, testRunDao.getByIdAndOrganizationId(third, org, true).getStatus());
        });

        testRunResultDao.deleteByIds(ids(expectingTwo, expectingTwoMore, expectingNone), false);
        assertEquals(2, testRunDao.deleteByIds(List.of(first, second), false));
        inBatch(() -> testRunDao.deleteByIds(List.of(third), true));
        assertTrue(testRunDao.searchByCriteria(manyIds, false).isEmpty());
        testCaseDao.deleteByIds(ids(testCase), false);
    }

    @Test
    void testRunResults() {
        Date now = new Date();
        TestCase testCase = testCase(id(), "results");
        testCaseDao.insert(testCase, false);
        String run = testRun(testCase, id(), null, ResultStatus.UNFINISHED, now, 0);
        String otherRun = testRun(testCase, id(), null, ResultStatus.UNFINISHED, now, 0);
        TestRunResult received = testRunResult(run, testCase, "in-1", "out-1", RunStatus.RECEIVED, new Date(now.getTime() - 2 * HOUR));
        received.setStatus(ResultStatus.SUCCESS);
        received.setStoredRemotely(true);
        received.setPayloadId("payload-1");
        TestRunResult notReceived = testRunResult(run, testCase, "in-2", "out-2", RunStatus.NOT_RECEIVED, null);
        notReceived.setStatus(ResultStatus.ERROR);
        TestRunResult sent = testRunResult(otherRun, testCase, "in-3", "out-3", RunStatus.SENT, null);
        sent.setStoredRemotely(true);
        testRunResultDao.insert(received, false);
        testRunResultDao.insert(notReceived);
        inBatch(() -> testRunResultDao.insert(sent, true));

        assertEquals("payload-1", testRunResultDao.getByIdAndOrganizationId(received.getId(), org).getPayloadId());
        assertEquals(RunStatus.SENT, testRunResultDao.getById(sent.getId(), false).getRunStatus());
        assertNull(testRunResultDao.getByIdAndOrganizationId(sent.getId(), "another-organization", false));
        assertEquals(Map.of(run, 1, otherRun, 1), Counter.toMap(testRunResultDao.selectStoredRemotelyCountByTestRunIds(List.of(run, otherRun), false)));
        assertEquals(Map.of(run, 1), Counter.toMap(testRunResultDao.selectNotReceivedCountByTestRunIds(List.of(run, otherRun), false)));
        assertEquals(Map.of(run, 1, otherRun, 1), Counter.toMap(testRunResultDao.selectCountByTestRunIdsAndRunStatuses(
            amongManyIds(run, otherRun), List.of(RunStatus.RECEIVED, RunStatus.SENT), false)));
        TestRunResultSearchCriteria ofRun = new TestRunResultSearchCriteria(org);
        ofRun.setTestRunIds(List.of(run));
        assertEquals(Set.of(received.getId(), notReceived.getId()), Set.copyOf(testRunResultDao.searchIdsByCriteria(ofRun, false)));
        TestRunResultSearchCriteria manyIds = new TestRunResultSearchCriteria(org);
        manyIds.setTestRunResultIds(amongManyIds(received.getId(), sent.getId()));
        assertEquals(Set.of(received.getId(), sent.getId()), idSet(testRunResultDao.searchByCriteria(manyIds, false)));
        assertEquals(Set.of(received.getId(), sent.getId()), Set.copyOf(testRunResultDao.searchIdsByCriteria(manyIds, false)));
        TestRunResultSearchCriteria ofExpected = new TestRunResultSearchCriteria(org);
        ofExpected.setExpectedMessageIds(List.of("out-1"));
        assertEquals(ids(received), ids(testRunResultDao.searchByCriteria(ofExpected, false)));
        assertEquals(3, testRunResultDao.selectByTestCaseId(testCase.getId(), false).size());
        TestRunResultFilter page = new TestRunResultFilter(org);
        page.setTestRunId(run);
        page.setSortEntities(List.of(new SortEntity("STATUS", SortEntity.SortDirection.ASC)));
        page.setCountOfObjectsOnPage(1);
        assertEquals(ids(notReceived), ids(testRunResultDao.selectByFilter(page, false)));
        assertEquals(2, testRunResultDao.getCountOfTestRunResultsByFilter(page, false));
        page.setSortEntities(List.of(new SortEntity("STATUS; DROP TABLE test_run_result", SortEntity.SortDirection.ASC)));
        assertThrows(ApplicationDaoException.class, () -> testRunResultDao.selectByFilter(page, false));

        assertEquals(1, testRunResultDao.updateCoveredByReportByTestRunIdForResultsWithReceivingDateLessThenSpecifiedValue(
            run, true, new Date(now.getTime() - HOUR), false));
        assertTrue(testRunResultDao.getById(received.getId(), false).isCoveredByReport());
        assertEquals(1, testRunResultDao.updateInboundMsgIdAndExpectedOutbMsgIdWithNullValuesByMessageIds(List.of("in-1", "out-1"), false));
        TestRunResult withoutMessages = testRunResultDao.getById(received.getId(), false);
        assertNull(withoutMessages.getInboundMessageId());
        assertNull(withoutMessages.getExpectedMessageId());
        notReceived.setRunStatus(RunStatus.RECEIVED);
        testRunResultDao.update(notReceived);
        received.setStatus(ResultStatus.ERROR);
        testRunResultDao.update(received, false);
        sent.setReceivingDate(now);
        inBatch(() -> {
            testRunResultDao.update(sent, true);
            assertEquals(now, testRunResultDao.getById(sent.getId(), true).getReceivingDate());
        });
        assertEquals(RunStatus.RECEIVED, testRunResultDao.getById(notReceived.getId(), false).getRunStatus());
        assertEquals(ResultStatus.ERROR, testRunResultDao.getById(received.getId(), false).getStatus());

        assertEquals(2, testRunResultDao.deleteByIds(ids(received, notReceived), false));
        inBatch(() -> testRunResultDao.deleteByIds(ids(sent), true));
        assertTrue(testRunResultDao.selectByTestCaseId(testCase.getId(), false).isEmpty());
        testRunDao.deleteByIds(List.of(run, otherRun), false);
        testCaseDao.deleteByIds(ids(testCase), false);
    }

    @Test
    void tickets() {
        int bugs = ticketDao.getCountOfTicketsByTypeOrganizationId(TicketType.BUG, org, false);
        String release = id();
        String otherRelease = id();
        String landscape = id();
        String template = id();
        Ticket first = ticket(TicketType.BUG, "BUG-7", id(), release);
        first.setTestingTemplateId(template);
        Ticket second = ticket(TicketType.TASK, "TASK-2", landscape, release);
        Ticket third = ticket(TicketType.BUG, "BUG-12", landscape, otherRelease);
        ticketDao.insert(first, false);
        ticketDao.insert(second, false);
        inBatch(() -> ticketDao.insert(third, true));
        String object = id();
        String otherObject = id();
        ticketDao.insertTicketToTrackedObjectLink(link(first, object), false);
        ticketDao.insertTicketToTrackedObjectLink(link(first, otherObject), false);
        inBatch(() -> ticketDao.insertTicketToTrackedObjectLink(link(second, object), true));
        TicketRelation relation = relation(first, second);
        TicketRelation otherRelation = relation(third, first);
        ticketDao.addTicketRelation(relation, false);
        ticketDao.addTicketRelation(otherRelation, false);
        Alert alert = alert(AlertType.CPI, id(), new Date(), false);
        alertDao.insert(alert, false);
        ticketDao.addLinkBetweenTicketAndAlert(first.getId(), alert.getId(), false);
        jdbcTemplate.update("INSERT INTO ticket_to_tag_link (ticket_id, tag_id) VALUES (?, 'tag-1')", first.getId());

        assertEquals("BUG-7", ticketDao.getByIdAndOrganizationId(first.getId(), org, false).getTechnicalTicketId());
        assertEquals(third.getId(), ticketDao.getByIdOrTechnicalIdAndOrganizationId("BUG-12", org, false).getId());
        assertEquals(third.getId(), ticketDao.getByIdOrTechnicalIdAndOrganizationId(third.getId(), org, false).getId());
        TicketSearchCriteria ofRelease = new TicketSearchCriteria(org);
        ofRelease.setReleaseIds(List.of(release));
        assertEquals(ids(second, first), ids(ticketDao.searchByCriteria(ofRelease, false)));
        TicketSearchCriteria manyIds = new TicketSearchCriteria(org);
        manyIds.setTicketIds(amongManyIds(first.getId(), second.getId(), third.getId()));
        manyIds.setLandscapeIds(List.of(landscape));
        assertEquals(ids(second, third), ids(ticketDao.searchByCriteria(manyIds, false)));
        TicketSearchCriteria byTechnicalIds = new TicketSearchCriteria(org);
        byTechnicalIds.setTechnicalTicketIds(amongManyIds("BUG-12"));
        byTechnicalIds.setTestingTemplateIds(List.of(template));
        assertTrue(ticketDao.searchByCriteria(byTechnicalIds, false).isEmpty());
        byTechnicalIds.setTechnicalTicketIds(amongManyIds("BUG-7"));
        assertEquals(ids(first), ids(ticketDao.searchByCriteria(byTechnicalIds)));
        assertEquals(ids(second, first), ids(ticketDao.getByTrackedObjectIdAndOrganizationId(object, org, false)));
        assertEquals(ids(first), ids(ticketDao.getTicketsByTrackedObjectIdsAndOrganizationId(org, amongManyIds(otherObject), false)));
        assertEquals(Map.of(object, 2, otherObject, 1), pairs(ticketDao.getCountOfTicketsByTrackedObjectIds(List.of(object, otherObject), false)));
        assertEquals(Map.of(release, 2, otherRelease, 1), pairs(ticketDao.getCountOfTicketsByReleaseIds(org, amongManyIds(release, otherRelease), false)));
        assertEquals(bugs + 2, ticketDao.getCountOfTicketsByTypeOrganizationId(TicketType.BUG, org, false));
        assertEquals(12, ticketDao.getMaxTicketNumberByOrganizationIdAndPrefix(org, "BUG-", 4, false));
        assertEquals(List.of(template), ticketDao.getTestingTemplateIdsByTicketIds(ids(first, second), false));
        assertEquals(ids(third), ids(ticketDao.getAvailableTicketsForNextTicketReuseByTargetTicketIdAndTargetLandscapeId(second.getId(), landscape, false)));
        assertEquals(Set.of(relation.getId(), otherRelation.getId()), idSet(ticketDao.getTicketRelationsByTicketId(first.getId(), false)));
        assertEquals(ids(relation), ids(ticketDao.getTicketRelationsByIds(ids(relation), false)));
        assertEquals(List.of(alert.getId()), ticketDao.getAlertIdsByTicketId(first.getId(), false));
        assertEquals(List.of(new PairOfStrings(first.getId(), "tag-1")), ticketDao.selectTicketIdToTagIdLinks(ids(first, second), false));

        TicketFilter page = new TicketFilter(org);
        page.setSortEntities(List.of(new SortEntity("TECHNICAL_TICKET_ID", SortEntity.SortDirection.ASC)));
        page.setCountOfObjectsOnPage(2);
        GetTicketsByFilterResponse firstPage = ticketDao.selectByFilter(page, true, false);
        assertEquals(ids(third, first), ids(firstPage.getTickets()));
        assertEquals(3, firstPage.getCountOfTicketsByFilter());
        TicketFilter newestFirst = new TicketFilter(org);
        GetTicketsByFilterResponse withoutCount = ticketDao.selectByFilter(newestFirst, false, false);
        assertEquals(ids(third, first, second), ids(withoutCount.getTickets()));
        assertNull(withoutCount.getCountOfTicketsByFilter());
        page.setSortEntities(List.of(new SortEntity("DESCRIPTION", SortEntity.SortDirection.ASC)));
        assertThrows(ApplicationDaoException.class, () -> ticketDao.selectByFilter(page, true, false));

        assertEquals(1, ticketDao.setAttachedFalseByTicketIdAndTrackedObjectIds(first.getId(), amongManyIds(otherObject), false));
        TicketToTrackedObjectLink detached = link(second, object);
        detached.setAttached(false);
        assertEquals(1, ticketDao.updateTicketToTrackedObjectLink(detached, false));
        assertTrue(ticketDao.getTicketToTrackedObjectLinksByTicketId(first.getId(), false).stream()
            .allMatch(link -> link.isAttached() == link.getTrackedObjectId().equals(object)));
        String movedObject = id();
        assertEquals(1, ticketDao.updateTicketToTrackedObjectLinkIncludingPrimaryKey(link(third, movedObject), object, second.getId(), false));
        assertEquals(List.of(third.getId()), ticketDao.getTicketToTrackedObjectLinksByTrackedObjectId(movedObject, false).stream()
            .map(TicketToTrackedObjectLink::getTicketId).collect(Collectors.toList()));
        first.setName("renamed");
        ticketDao.update(first, false);
        second.setStatus("DONE");
        ticketDao.update(second);
        third.setDescription("reopened");
        inBatch(() -> {
            ticketDao.update(third, true);
            assertEquals("reopened", ticketDao.getByIdAndOrganizationId(third.getId(), org, true).getDescription());
        });
        assertEquals("renamed", ticketDao.getByIdAndOrganizationId(first.getId(), org, false).getName());
        assertEquals("DONE", ticketDao.getByIdAndOrganizationId(second.getId(), org, false).getStatus());

        assertEquals(1, ticketDao.deleteTicketRelationsByIds(ids(relation), false));
        assertEquals(1, ticketDao.deleteTicketRelationsByTicketIds(ids(first), false));
        assertEquals(1, ticketDao.deleteLinksOnAlertsByTicketIds(ids(first), false));
        assertEquals(1, ticketDao.deleteLinksOnTrackedObjectsByTicketIdAndTrackedObjectIds(first.getId(), amongManyIds(otherObject), false));
        assertEquals(1, ticketDao.deleteLinksOnTrackedObjectsByTrackedObjectIds(List.of(movedObject), false));
        assertEquals(1, ticketDao.deleteLinksOnTrackedObjectsByTicketIds(ids(first, second), false));
        jdbcTemplate.update("DELETE FROM ticket_to_tag_link WHERE ticket_id = ?", first.getId());
        assertEquals(1, ticketDao.deleteByReleaseIds(List.of(otherRelease), false));
        inBatch(() -> ticketDao.deleteByIds(ids(first, second), true));
        assertTrue(ticketDao.searchByCriteria(manyIds, false).isEmpty());
        alertDao.deleteByIds(ids(alert), false);
    }

    @Test
    void trackedObjectNameMappings() {
        String source = id();
        String target = id();
        String other = id();
        String orders = id();
        String payments = id();
        String loose = id();
        String removed = id();
        TrackedObjectNameMapping ordersSource = nameMapping(source, "OrderFlow", orders, "c-orders", "g-orders", true);
        TrackedObjectNameMapping ordersTarget = nameMapping(target, "OrderFlow_QA", orders, "c-orders", "g-orders", false);
        TrackedObjectNameMapping paymentsSource = nameMapping(source, "PaymentFlow", payments, "c-payments", null, true);
        TrackedObjectNameMapping paymentsTarget = nameMapping(target, "PaymentFlow_QA", payments, "c-payments", null, false);
        TrackedObjectNameMapping looseTarget = nameMapping(target, "LooseFlow", loose, null, null, false);
        TrackedObjectNameMapping looseOther = nameMapping(target, "LooseFlow2", loose, null, null, false);
        TrackedObjectNameMapping removedOther = nameMapping(other, "RemovedFlow", removed, "c-removed", "g-removed", false);
        List.of(ordersSource, ordersTarget, paymentsSource, paymentsTarget).forEach(mapping -> trackedObjectNameMappingDao.insert(mapping, false));
        inBatch(() -> List.of(looseTarget, looseOther, removedOther).forEach(mapping -> trackedObjectNameMappingDao.insert(mapping, true)));

        TrackedObjectNameMappingSearchCriteria byNames = TrackedObjectNameMappingSearchCriteria.builder().organizationId(org)
            .objectNames(List.of("OrderFlow", "OrderFlow_QA")).build();
        assertEquals(ids(ordersSource, ordersTarget), ids(trackedObjectNameMappingDao.searchByCriteria(byNames, false)));
        TrackedObjectNameMappingSearchCriteria manyGroups = TrackedObjectNameMappingSearchCriteria.builder().organizationId(org)
            .trackedObjectGroupIds(amongManyIds(orders, payments)).correlationIds(List.of("c-payments")).build();
        assertEquals(ids(paymentsSource, paymentsTarget), ids(trackedObjectNameMappingDao.searchByCriteria(manyGroups, false)));
        TrackedObjectNameMappingSearchCriteria byGlobalIds = TrackedObjectNameMappingSearchCriteria.builder().organizationId(org)
            .globalCorrelationIds(amongManyIds("g-orders")).build();
        assertEquals(ids(ordersSource, ordersTarget), ids(trackedObjectNameMappingDao.searchByCriteria(byGlobalIds, false)));
        List<TrackedObjectNameMappingGroup> filtered = trackedObjectNameMappingDao.searchByLandscapeItemIdAndObjectTypesAndObjectNameFilter(
            org, target, List.of(TrackedObjectType.CPI_IFLOW), "qa", "ORDER", false);
        assertEquals(1, filtered.size());
        assertEquals(ordersTarget.getId(), filtered.get(0).getTargetMapping().getId());
        assertEquals("OrderFlow", filtered.get(0).getSourceMapping().getObjectName());
        List<TrackedObjectNameMappingGroup> all = trackedObjectNameMappingDao.searchByLandscapeItemIdAndObjectTypesAndObjectNameFilter(
            org, target, null, null, null, false);
        assertEquals(ids(looseTarget, looseOther, ordersTarget, paymentsTarget),
            all.stream().map(TrackedObjectNameMappingGroup::getTargetMapping).map(AbstractEntity::getId).collect(Collectors.toList()));
        assertNull(all.get(0).getSourceMapping());
        assertEquals(List.of("c-orders", "c-payments"), sorted(trackedObjectNameMappingDao.selectCorrelationIdsByTrackedObjectGroupIdsAndLandscapeItemIds(
            amongManyIds(orders, payments, loose), List.of(target), org, false)));
        assertEquals(List.of("g-orders"), trackedObjectNameMappingDao.selectGlobalCorrelationIdsByTrackedObjectGroupIdsAndLandscapeItemIds(
            List.of(orders, payments), null, org, false));
        assertEquals("OrderFlow_QA", trackedObjectNameMappingDao.lookupObjectNameOnSpecifiedLandscapeItemAcrossTheSameLandscape(
            org, target, TrackedObjectType.CPI_IFLOW, "OrderFlow", source, false));
        assertNull(trackedObjectNameMappingDao.lookupObjectNameOnSpecifiedLandscapeItemAcrossTheSameLandscape(
            org, target, TrackedObjectType.CPI_IFLOW, "OrderFlow", target, false));

        ordersTarget.setObjectName("OrderFlow_Test");
        trackedObjectNameMappingDao.update(ordersTarget, false);
        looseOther.setLandscapeItemId(other);
        inBatch(() -> {
            trackedObjectNameMappingDao.update(looseOther, true);
            assertEquals("OrderFlow_Test", trackedObjectNameMappingDao.lookupObjectNameOnSpecifiedLandscapeItemAcrossTheSameLandscape(
                org, target, TrackedObjectType.CPI_IFLOW, "OrderFlow", source, true));
        });
        assertEquals(2, trackedObjectNameMappingDao.setGroupIdNullByTrackedObjectGroupIdsAndOrganizationId(amongManyIds(loose), org, false));
        assertEquals(2, trackedObjectNameMappingDao.updateRelatedObjectDeletedFlagByTrackedObjectGroupIdsAndOrganizationId(true, List.of(payments), org, false));
        assertTrue(trackedObjectNameMappingDao.searchByCriteria(manyGroups, false).stream().allMatch(TrackedObjectNameMapping::isRelatedObjectDeleted));

        assertEquals(2, trackedObjectNameMappingDao.deleteChainsByLandscapeItemIdsAndGroupIds(List.of(target), amongManyIds(payments), false));
        assertEquals(1, trackedObjectNameMappingDao.deleteByGlobalCorrelationIds(List.of("g-removed"), false));
        assertEquals(2, trackedObjectNameMappingDao.deleteByCorrelationIds(List.of("c-orders"), false));
        assertEquals(1, trackedObjectNameMappingDao.deleteByLandscapeItemIds(List.of(target), false));
        assertEquals(1, trackedObjectNameMappingDao.deleteByIds(ids(looseOther), false));
        TrackedObjectNameMapping later = nameMapping(other, "LaterFlow", orders, null, null, false);
        trackedObjectNameMappingDao.insert(later, false);
        inBatch(() -> trackedObjectNameMappingDao.deleteByTrackedObjectGroupIds(List.of(orders), true));
        assertTrue(trackedObjectNameMappingDao.searchByCriteria(TrackedObjectNameMappingSearchCriteria.builder().organizationId(org)
            .trackedObjectGroupIds(List.of(orders, payments, removed)).build(), false).isEmpty());
    }

    @Test
    void transportConfigurations() {
        String landscape = id();
        String group = id();
        String otherGroup = id();
        TransportConfiguration first = transportConfiguration(landscape, group, 1);
        TransportConfiguration second = transportConfiguration(landscape, group, 2);
        TransportConfiguration ofOtherGroup = transportConfiguration(landscape, otherGroup, 1);
        transportConfigurationDao.insert(first, false);
        transportConfigurationDao.insert(second, false);
        inBatch(() -> transportConfigurationDao.insert(ofOtherGroup, true));

        assertEquals(second.getId(), transportConfigurationDao.getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupId(landscape, group).getId());
        assertEquals(first.getId(), transportConfigurationDao.getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupIdAndRevisionLimit(
            landscape, group, 1, false).getId());
        assertEquals(Set.of(second.getId(), ofOtherGroup.getId()), idSet(
            transportConfigurationDao.getLatestTransportConfigurationsByLandscapeIdAndTrackedObjectGroupIds(landscape, List.of(group, otherGroup), false)));
        assertEquals(Set.of(second.getId(), ofOtherGroup.getId()), idSet(
            transportConfigurationDao.getLatestTransportConfigurationsByLandscapeIdAndTrackedObjectGroupIds(landscape, amongManyIds(group, otherGroup), false)));
        TransportConfiguration ofObject = transportConfigurationDao.getTransportConfigurationByLandscapeIdAndTrackedObjectId(
            landscape, first.getTrackedObjectId(), false);
        assertEquals(TransportConfigurationDataType.CPI_IFLOW_TRANSPORT_CONFIGURATION_DATA, ofObject.getDataType());
        assertEquals("{\"revision\":1}", ofObject.getData());
        assertNull(transportConfigurationDao.getTransportConfigurationByLandscapeIdAndTrackedObjectId(id(), first.getTrackedObjectId(), false));
        assertEquals(Set.of(first.getId(), ofOtherGroup.getId()), idSet(transportConfigurationDao.getTransportConfigurationsByLandscapeIdAndTrackedObjectIds(
            landscape, List.of(first.getTrackedObjectId(), ofOtherGroup.getTrackedObjectId()), false)));
        assertEquals(1, transportConfigurationDao.getTransportConfigurationsByLandscapeIdAndTrackedObjectIds(
            landscape, amongManyIds(second.getTrackedObjectId()), false).size());

        first.setData("{\"revision\":1,\"changed\":true}");
        transportConfigurationDao.update(first, false);
        second.setRevision(3);
        inBatch(() -> {
            transportConfigurationDao.update(second, true);
            assertEquals(3, transportConfigurationDao.getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupId(landscape, group, true).getRevision());
        });
        assertEquals(first.getData(), transportConfigurationDao.getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupIdAndRevisionLimit(
            landscape, group, 2, false).getData());

        assertEquals(2, transportConfigurationDao.deleteByTrackedObjectGroupIds(List.of(group), false));
        inBatch(() -> transportConfigurationDao.deleteByTrackedObjectGroupIds(amongManyIds(otherGroup), true));
        assertTrue(transportConfigurationDao.getLatestTransportConfigurationsByLandscapeIdAndTrackedObjectGroupIds(
            landscape, List.of(group, otherGroup), false).isEmpty());
    }

    private void inBatch(Runnable work) {
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> work.run());
    }

    /**
     * @return the ids among others, 2,500 in all (the first at the start, the rest at the end), so that the DAO queries them in parts
     */
    private static List<String> amongManyIds(String... ids) {
        List<String> all = new ArrayList<>();
        all.add(ids[0]);
        while (all.size() < 2500 - ids.length + 1) {
            all.add(id());
        }
        all.addAll(Arrays.asList(ids).subList(1, ids.length));
        return all;
    }

    private static String id() {
        return UUID.randomUUID().toString();
    }

    private static List<String> ids(AbstractEntity... entities) {
        return ids(Arrays.asList(entities));
    }

    private static List<String> ids(Collection<? extends AbstractEntity> entities) {
        return entities.stream().map(AbstractEntity::getId).collect(Collectors.toList());
    }

    private static Set<String> idSet(Collection<? extends AbstractEntity> entities) {
        return Set.copyOf(ids(entities));
    }

    private static List<String> sorted(List<String> values) {
        return values.stream().sorted().collect(Collectors.toList());
    }

    private static Map<String, Integer> pairs(List<PairOfStringAndInteger> pairs) {
        return pairs.stream().collect(Collectors.toMap(PairOfStringAndInteger::getLeft, PairOfStringAndInteger::getRight));
    }

    private Alert alert(AlertType alertType, String ruleId, Date alertTime, boolean notificationsSent) {
        Alert alert = new Alert();
        alert.setOrganizationId(org);
        alert.setAlertType(alertType);
        alert.setRuleId(ruleId);
        alert.setAlertTime(alertTime);
        alert.setErrorHash("hash");
        alert.setMessage("Message failed");
        alert.setNotificationsSent(notificationsSent);
        return alert;
    }

    private String apiProxyMetadata(Alert alert, String apiProxyName) {
        String id = id();
        jdbcTemplate.update("INSERT INTO api_management_alert_metadata (id, organization_id, alert_id, api_proxy_name, tr_object_group_id) "
            + "VALUES (?, ?, ?, ?, ?)", id, org, alert.getId(), apiProxyName, "group-of-" + apiProxyName);
        return id;
    }

    private TestCase testCase(String integrationObjectId, String name) {
        TestCase testCase = new TestCase();
        testCase.setOrganizationId(org);
        testCase.setAgentObjectId(integrationObjectId);
        testCase.setName(name);
        testCase.setCreationDate(new Date());
        return testCase;
    }

    /**
     * Test runs are started elsewhere (the DAO has no insert): stored here by SQL, the run date in UTC as the mappers store dates.
     */
    private String testRun(TestCase testCase, String testObjectId, String templateRunId, ResultStatus status, Date runDate, int duration) {
        String id = id();
        jdbcTemplate.update("INSERT INTO test_run (id, organization_id, test_case_id, test_object_id, test_system_agent_id, test_template_run_id, "
                + "status, run_date, duration) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
            id, org, testCase.getId(), testObjectId, id(), templateRunId, status.name(), LocalDateTime.ofInstant(runDate.toInstant(), ZoneOffset.UTC), duration);
        return id;
    }

    private TestRunResult testRunResult(String testRunId, TestCase testCase, String inbound, String expected, RunStatus runStatus, Date receivingDate) {
        TestRunResult result = new TestRunResult();
        result.setOrganizationId(org);
        result.setTestRunId(testRunId);
        result.setTestCaseId(testCase.getId());
        result.setInboundMessageId(inbound);
        result.setExpectedMessageId(expected);
        result.setRunStatus(runStatus);
        result.setStatus(ResultStatus.UNFINISHED);
        result.setCreationDate(new Date());
        result.setReceivingDate(receivingDate);
        return result;
    }

    private Ticket ticket(TicketType type, String technicalTicketId, String landscapeId, String releaseId) {
        Ticket ticket = new Ticket();
        ticket.setOrganizationId(org);
        ticket.setType(type);
        ticket.setTechnicalTicketId(technicalTicketId);
        ticket.setName("Ticket " + technicalTicketId);
        ticket.setStatus("OPEN");
        ticket.setLandscapeId(landscapeId);
        ticket.setReleaseId(releaseId);
        // created in the order of their numbers
        ticket.setCreationDate(new Date(1_700_000_000_000L + 60_000L * Integer.parseInt(technicalTicketId.replaceAll("\\D", ""))));
        return ticket;
    }

    private static TicketToTrackedObjectLink link(Ticket ticket, String trackedObjectId) {
        TicketToTrackedObjectLink link = new TicketToTrackedObjectLink();
        link.setTicketId(ticket.getId());
        link.setTrackedObjectId(trackedObjectId);
        link.setAttached(true);
        return link;
    }

    private static TicketRelation relation(Ticket ticket, Ticket relatedTicket) {
        TicketRelation relation = new TicketRelation();
        relation.setTicketId(ticket.getId());
        relation.setRelatedTicketId(relatedTicket.getId());
        return relation;
    }

    private TrackedObjectNameMapping nameMapping(
        String landscapeItemId, String objectName, String groupId, String correlationId, String globalCorrelationId, boolean source
    ) {
        TrackedObjectNameMapping mapping = new TrackedObjectNameMapping();
        mapping.setOrganizationId(org);
        mapping.setLandscapeItemId(landscapeItemId);
        mapping.setObjectType(TrackedObjectType.CPI_IFLOW);
        mapping.setObjectName(objectName);
        mapping.setTrackedObjectGroupId(groupId);
        mapping.setCorrelationId(correlationId);
        mapping.setGlobalCorrelationId(globalCorrelationId);
        mapping.setSource(source);
        return mapping;
    }

    private static TransportConfiguration transportConfiguration(String landscapeId, String groupId, int revision) {
        TransportConfiguration configuration = new TransportConfiguration();
        configuration.setLandscapeId(landscapeId);
        configuration.setTrackedObjectGroupId(groupId);
        configuration.setTrackedObjectId(id());
        configuration.setRevision(revision);
        configuration.setDataType(TransportConfigurationDataType.CPI_IFLOW_TRANSPORT_CONFIGURATION_DATA);
        configuration.setData("{\"revision\":" + revision + "}");
        configuration.setCreationDate(new Date());
        return configuration;
    }
}
