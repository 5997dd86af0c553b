/*
 * Keeps CPI iflows at trace log level while recording or test work is still pending, for agents
 * that turn this on. It loads the organization's CPI agents and keeps only those whose additional
 * data enable the option with a positive timeout. For each kept agent it derives a left-bound date
 * that many hours back. Started recording requests and unfinished test runs are each fetched once
 * and grouped by agent id. For each agent, the two private helpers turn the entries newer than
 * that agent's bound into iflow data, and the combined technical names go to the CPI client. A
 * failure on one agent is logged and the loop continues with the next.
 */
package com.garravan.irt.service;

import com.garravan.commons.Utils;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.dto.criteria.TestRunSearchCriteria;
import com.garravan.irt.common.dto.filter.MessageRunFilter;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.RecordingStatus;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;
import com.garravan.irt.dao.daowrapper.RecordingRequestDao;
import com.garravan.irt.dao.daowrapper.TestRunDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.camel.Header;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CpiIflowStatusUpdateService {

    private static final Logger log = LoggerFactory.getLogger(CpiIflowStatusUpdateService.class);
    private final AgentDao agentDao;
    private final RecordingRequestDao recordingRequestDao;
    private final IntegrationObjectDao integrationObjectDao;
    private final TestRunDao testRunDao;
    private final MessageRunDao messageRunDao;
    private final RequestContextCreationService requestContextCreationService;
    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;

    /**
     * The organization id comes from the Camel message header, and batchMode stays false for every
     * DAO call here and in both helpers.
     */
    public void updateStatusesToTraceLevel(@Header("organizationId") String organizationId) {
        log.debug("#updateStatusesToTraceLevel(String organizationId): {}", organizationId);
        boolean batchMode = false;
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        agentSearchCriteria.setPlatforms(Collections.singletonList(Platform.CPI));
        List<Agent> cpiAgents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);
        // CollectionUtils.filter removes entries in place from the DAO result. Agents with the
        // option off, or with a null, zero or negative timeout, are dropped, so the timeout
        // unboxed below is never null.
        CollectionUtils.filter(cpiAgents, agent -> agent.getDeserializedAdditionalData().isKeepIflowInTraceModeForActiveRecordingAndTesting()
            && agent.getDeserializedAdditionalData().getKeepIflowInTraceModeTimeout() != null
            && agent.getDeserializedAdditionalData().getKeepIflowInTraceModeTimeout() > 0);

        // Only STARTED requests are fetched. A request with a message count of zero is dropped,
        // and grouping by agent id lets a single query serve every agent.
        RecordingRequestSearchCriteria recordingRequestSearchCriteria = new RecordingRequestSearchCriteria(organizationId);
        recordingRequestSearchCriteria.setRecordingStatuses(Collections.singletonList(RecordingStatus.STARTED));
        // only recording requests that still wait for inbound messages
        Map<String, List<RecordingRequest>> agentIdToRecordingRequestsMap = Utils.buildIdToObjectsMapFromList(
            ListUtils.select(
                recordingRequestDao.searchByCriteria(recordingRequestSearchCriteria, batchMode),
                recordingRequest -> recordingRequest.getMessageCount() > 0
                    && recordingRequest.getReceivedInboundCount() < recordingRequest.getMessageCount()
            ),
            RecordingRequest::getAgentId);

        // Starts at now and only moves earlier, so after the loop it is the widest window among
        // all agents; if no agent qualifies it stays at now.
        Date minimumLeftBoundDate = new Date();
        Map<Agent, Date> agentToLeftBoundDateMap = new HashMap<>();
        for (Agent agent : cpiAgents) {
            // The timeout is in hours: a timeout of 2 gives 2*60*60*1000 = 7,200,000 ms, so the
            // bound is two hours before now.
            Date leftBoundDate = new Date(System.currentTimeMillis() - agent.getDeserializedAdditionalData().getKeepIflowInTraceModeTimeout() * 60 * 60 * 1000);
            if (leftBoundDate.before(minimumLeftBoundDate)) {
                minimumLeftBoundDate = leftBoundDate;
            }
            agentToLeftBoundDateMap.put(agent, leftBoundDate);
        }

        // One query covers every agent using the earliest bound, and each agent's narrower bound
        // is applied later inside getIFlowsForUpdatingLogLevelFromTestRuns.
        TestRunSearchCriteria testRunSearchCriteria = new TestRunSearchCriteria(organizationId);
        testRunSearchCriteria.setStatus(ResultStatus.UNFINISHED.name());
        testRunSearchCriteria.setStartDate(minimumLeftBoundDate);
        testRunSearchCriteria.setEndDate(new Date());
        // Runs are grouped by test system agent id, which is then looked up with the same agent id
        // used for recording requests.
        Map<String, List<TestRun>> testAgentIdToTestRunsMap = Utils.buildIdToObjectsMapFromList(
            testRunDao.searchByCriteria(testRunSearchCriteria, batchMode), TestRun::getTestSystemAgentId);

        // Declared outside the loop so the catch block can log the names gathered for the failing
        // agent.
        Set<CpiIntegrationObjectData> cpiIntegrationObjectDataSet = new HashSet<>();
        // The try sits inside the loop, so an exception for one agent only skips that agent.
        for (Map.Entry<Agent, Date> agentToLeftBoundDate : agentToLeftBoundDateMap.entrySet()) {
            try {
                // A new set is built for each agent, so names from an earlier agent are not sent
                // again. getOrDefault hands a fresh mutable list to agents with no requests,
                // because the helper filters its argument in place.
                cpiIntegrationObjectDataSet = new HashSet<>(getIFlowsForUpdatingLogLevelFromRecordingRequests(
                    organizationId,
                    agentIdToRecordingRequestsMap.getOrDefault(agentToLeftBoundDate.getKey().getId(), new ArrayList<>()),
                    agentToLeftBoundDate.getValue(),
                    batchMode
                ));
                // Test-run iflows join the recording iflows in the set, and entries collapse as
                // far as CpiIntegrationObjectData equality allows.
                cpiIntegrationObjectDataSet.addAll(getIFlowsForUpdatingLogLevelFromTestRuns(
                    organizationId,
                    testAgentIdToTestRunsMap.getOrDefault(agentToLeftBoundDate.getKey().getId(), new ArrayList<>()),
                    agentToLeftBoundDate.getValue(),
                    batchMode
                ));

                // The client is called even when the set is empty, with a request context built
                // for the agent.
                cpiIntegrationFlowClient.setTraceLogLevelForIFlows(
                    requestContextCreationService.createRequestContext(agentToLeftBoundDate.getKey()),
                    Utils.getValuesList(cpiIntegrationObjectDataSet, CpiIntegrationObjectData::getTechnicalName)
                );
            } catch (Exception ex) {
                // The message carries the agent's system id, the names gathered so far and the
                // exception text, and the exception itself is passed for the stack trace.
                log.error(String.format(
                    "Error occurred while updating log level to TRACE mode on agent %s for iflows [%s]: %s",
                    agentToLeftBoundDate.getKey().getSystemId(),
                    Utils.getValuesList(cpiIntegrationObjectDataSet, CpiIntegrationObjectData::getTechnicalName),
                    ex.getMessage()
                ), ex);
            }
        }
    }

    /**
     * Keeps only requests created strictly after the bound, so one created exactly at the bound is
     * dropped. The filter changes the list stored in the caller's map. The surviving requests'
     * agent object ids select integration objects with their object data loaded, and each object's
     * data is cast to CpiIntegrationObjectData. With nothing left, an empty list is returned
     * without querying.
     */
    private List<CpiIntegrationObjectData> getIFlowsForUpdatingLogLevelFromRecordingRequests(
        String organizationId,
        List<RecordingRequest> recordingRequests,
        Date leftBoundDate,
        boolean batchMode
    ) {
        CollectionUtils.filter(recordingRequests,
            recordingRequest -> leftBoundDate.before(recordingRequest.getCreationDate())
        );
        if (CollectionUtils.isNotEmpty(recordingRequests)) {
            IntegrationObjectSearchCriteria integrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(organizationId);
            integrationObjectSearchCriteria.setInitObjectData(true);
            // The ids are passed as they are, so several requests on the same object give repeated
            // ids.
            integrationObjectSearchCriteria.setIntegrationObjectIds(Utils.getValuesList(recordingRequests, RecordingRequest::getAgentObjectId));
            return Utils.getValuesList(
                integrationObjectDao.selectHcpObjectsByCriteria(integrationObjectSearchCriteria, batchMode),
                integrationObject -> (CpiIntegrationObjectData) integrationObject.getObjectData()
            );
        }
        return new ArrayList<>();
    }

    /**
     * Keeps only runs whose run date is strictly after the bound. It then issues one count query
     * per run, collecting the run's test object id whenever that run still has message runs in
     * NOT_SENT status. The set of ids is loaded as integration objects with object data, like the
     * recording helper, or an empty list is returned when no id was collected.
     */
    private List<CpiIntegrationObjectData> getIFlowsForUpdatingLogLevelFromTestRuns(
        String organizationId,
        List<TestRun> testRuns,
        Date leftBoundDate,
        boolean batchMode
    ) {
        CollectionUtils.filter(testRuns,
            testRun -> leftBoundDate.before(testRun.getRunDate())
        );
        Set<String> cpiIntegrationObjectIds = new HashSet<>();
        testRuns.forEach(testRun -> {
            MessageRunFilter messageRunFilter = new MessageRunFilter(organizationId);
            messageRunFilter.setTestRunId(testRun.getId());
            messageRunFilter.setRunStatus(RunStatus.NOT_SENT.name());
            // Example: a run with 3 NOT_SENT message runs gives a count of 3 and its test object
            // is included, while a run whose messages were all sent gives 0 and is skipped.
            if (messageRunDao.getCountOfMessageRunsByFilter(messageRunFilter, batchMode) > 0) {
                cpiIntegrationObjectIds.add(testRun.getTestObjectId());
            }
        });
        if (CollectionUtils.isNotEmpty(cpiIntegrationObjectIds)) {
            IntegrationObjectSearchCriteria integrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(organizationId);
            integrationObjectSearchCriteria.setInitObjectData(true);
            integrationObjectSearchCriteria.setIntegrationObjectIds(new ArrayList<>(cpiIntegrationObjectIds));
            return Utils.getValuesList(
                integrationObjectDao.selectHcpObjectsByCriteria(integrationObjectSearchCriteria, batchMode),
                integrationObject -> (CpiIntegrationObjectData) integrationObject.getObjectData()
            );
        }
        return new ArrayList<>();
    }

    public CpiIflowStatusUpdateService(
        final AgentDao agentDao,
        final RecordingRequestDao recordingRequestDao,
        final IntegrationObjectDao integrationObjectDao,
        final TestRunDao testRunDao,
        final MessageRunDao messageRunDao,
        final RequestContextCreationService requestContextCreationService,
        final CpiIntegrationFlowClient cpiIntegrationFlowClient) {
        this.agentDao = agentDao;
        this.recordingRequestDao = recordingRequestDao;
        this.integrationObjectDao = integrationObjectDao;
        this.testRunDao = testRunDao;
        this.messageRunDao = messageRunDao;
        this.requestContextCreationService = requestContextCreationService;
        this.cpiIntegrationFlowClient = cpiIntegrationFlowClient;
    }
}
