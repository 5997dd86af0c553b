/*
 * Raises CPI iflows to trace log level when a recording starts. startRecording gathers the
 * technical names of the recorded objects: every iflow of a chain, or the object's own iflow
 * otherwise. It adds the agent's iflows matching the configured channel name and sends the set to
 * the CPI client with a request context for the agent. stopRecording only writes a debug log
 * entry.
 */
package com.garravan.irt.service;

import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.dao.IntegrationObjectMapper;
import com.garravan.irt.pro.dto.recording.StartRecordingRequestEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CpiRecordingService {

    private static final Logger log = LoggerFactory.getLogger(CpiRecordingService.class);

    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;
    /**
     * The Qualifier selects the batch mapper bean, and queries go through this mapper directly
     * rather than through a DAO wrapper.
     */
    private final IntegrationObjectMapper batchIntegrationObjectMapper;
    private final RequestContextCreationService requestContextCreationService;
    /**
     * Read from the irt.http-to-direct-channel.name property, falling back to the default in the
     * Value expression when the property is unset.
     */
    private final String httpToDirectChannelName;

    public CpiRecordingService(
        CpiIntegrationFlowClient cpiIntegrationFlowClient,
        @Qualifier("batchIntegrationObjectMapper") IntegrationObjectMapper batchIntegrationObjectMapper,
        RequestContextCreationService requestContextCreationService,
        @Value("${irt.http-to-direct-channel.name:IRTHTTPtoProcessDirect}") String httpToDirectChannelName
    ) {
        this.cpiIntegrationFlowClient = cpiIntegrationFlowClient;
        this.batchIntegrationObjectMapper = batchIntegrationObjectMapper;
        this.requestContextCreationService = requestContextCreationService;
        this.httpToDirectChannelName = httpToDirectChannelName;
    }

    /**
     * Spring runs the method in a transaction. Besides logging, batchMode is not read inside the
     * method.
     */
    @Transactional
    public void startRecording(@Body StartRecordingRequestEntry startRecordingRequestEntry, @Header("batchMode") boolean batchMode) {
        log.debug("#startRecording(StartRecordingRequestEntry startRecordingRequestEntry, boolean batchMode): {}, {}", startRecordingRequestEntry, batchMode);
        Agent agent = startRecordingRequestEntry.getAgent();
        // A set, so an iflow named by several requests or chains is sent to the client once.
        Set<String> technicalNames = new HashSet<>();
        List<RecordingRequest> recordingRequests = new ArrayList<>();
        // Flattens the entry items into their recording requests in item order.
        startRecordingRequestEntry
            .getStartRecordingRequestEntryItems()
            .forEach(startRecordingRequestEntryItem -> recordingRequests.add(startRecordingRequestEntryItem.getRecordingRequest()));
        for (RecordingRequest recordingRequest : recordingRequests) {
            IntegrationObject integrationObject = recordingRequest.getAgentObject();
            // If the chain check throws, the exception leaves the method before the client is
            // called, so no names are sent for that recording.
            if (integrationObject.getObjectType() == IntegrationObjectType.CHAIN) {
                integrationObject.throwExceptionIfSenderOrChainedIFlowsAreMissedInIFlowChain();
                technicalNames.addAll(integrationObject.getCpiIntegrationObjectData().getIflowChainTechnicalNames());
            } else {
                technicalNames.add(integrationObject.getCpiIntegrationObjectData().getTechnicalName());
            }
        }

        // The search is limited to the agent's organization, the agent itself and the configured
        // technical name.
        IntegrationObjectSearchCriteria integrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(agent.getOrganizationId());
        integrationObjectSearchCriteria.setAgentId(agent.getId());
        integrationObjectSearchCriteria.setTechnicalName(httpToDirectChannelName);
        List<IntegrationObject> integrationObjects = batchIntegrationObjectMapper.selectHcpObjectsByCriteria(integrationObjectSearchCriteria);
        // When nothing matches, only the names of the recorded objects are sent.
        if (CollectionUtils.isNotEmpty(integrationObjects)) {
            integrationObjects.forEach(integrationObject -> technicalNames.add(integrationObject.getCpiIntegrationObjectData().getTechnicalName()));
        }
        cpiIntegrationFlowClient.setTraceLogLevelForIFlows(
            requestContextCreationService.createRequestContext(agent),
            technicalNames
        );
    }

    /**
     * The pair holds the agent and a list of strings, and the method only logs them.
     */
    @Transactional
    public void stopRecording(@Body Pair<Agent, List<String>> stopRecordingRequest) {
        log.debug("#stopRecording(Pair<Agent, List<String>> stopRecordingRequest): {}", stopRecordingRequest);
    }
}
