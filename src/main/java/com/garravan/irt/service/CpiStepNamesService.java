/*
 * Recomputes the step name kept in the additional data of messages that belong to given test cases
 * or recording requests, within one organization. Each public entry point loads its owners, keys
 * them by agent object id, and builds one lookup from integration object id to a map of iflow
 * technical name to tracked object. Then, per agent object id, it fetches the owners' messages.
 * Each message whose iflow technical name has a tracked object gets its step name from that object
 * by model step id, and is then persisted. The batchMode flag is passed unchanged to every DAO and
 * service call.
 */
package com.garravan.irt.service;

import com.garravan.commons.Utils;
import com.garravan.irt.changetracking.TrackedObjectsUtilsService;
import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.dto.criteria.TestCaseSearchCriteria;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.TestCase;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.RecordingRequestDao;
import com.garravan.irt.dao.daowrapper.TestCaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CpiStepNamesService {
    private static final Logger log = LoggerFactory.getLogger(CpiStepNamesService.class);
    private final TestCaseDao testCaseDao;
    private final IntegrationObjectDao integrationObjectDao;
    private final MessageDao messageDao;
    private final RecordingRequestDao recordingRequestDao;
    private final MessageDataService messageDataService;
    private final TrackedObjectsUtilsService trackedObjectsUtilsService;

    /**
     * Convenience overload that runs the refresh with batchMode set to false.
     */
    @Transactional
    public void refreshStepNamesForTestCases(List<String> testCaseIds, String organizationId) {
        refreshStepNamesForTestCases(testCaseIds, organizationId, false);
    }

    @Transactional
    public void refreshStepNamesForTestCases(List<String> testCaseIds, String organizationId, boolean batchMode) {
        log.debug("#refreshStepNamesForTestCases(List<String> testCaseIds, String organizationId, boolean batchMode): {}, {}, {}", testCaseIds, organizationId, batchMode);

        TestCaseSearchCriteria testCaseSearchCriteria = new TestCaseSearchCriteria(organizationId);
        testCaseSearchCriteria.setTestCaseIds(testCaseIds);
        // Only test cases that match both the organization and the given ids are loaded, so
        // unknown ids are simply absent from the result.
        List<TestCase> testCases = testCaseDao.searchByCriteria(testCaseSearchCriteria, batchMode);
        Map<String, List<TestCase>> agentObjectIdToTestCases = Utils.buildMultiValueMapFromList(
            testCases,
            TestCase::getAgentObjectId,
            TestCase::getSelf
        );
        // These agent object ids are looked up as integration object ids, so each test case's
        // agent object is expected to be an integration object.
        Set<String> agentObjectIds = agentObjectIdToTestCases.keySet();
        // One integration object query covers all agent object ids, rather than one query per
        // group.
        Map<String, Map<String, TrackedObject>> integrationObjectIdToIflowTechnicalNameToTrackedObjectMap = getIntegrationObjectIdToIflowTechnicalNameToTrackedObjectMap(
            agentObjectIds,
            organizationId,
            batchMode
        );

        for (Map.Entry<String, List<TestCase>> entry : agentObjectIdToTestCases.entrySet()) {
            String agentObjectId = entry.getKey();
            // This is null when no integration object was found for the agent object id;
            // updateStepNamesForMessages then returns without touching that group's messages.
            Map<String, TrackedObject> iflowTechnicalNameToTrackedObject = integrationObjectIdToIflowTechnicalNameToTrackedObjectMap.get(agentObjectId);

            MessageSearchCriteria messageSearchCriteria = new MessageSearchCriteria(organizationId);
            // A single message query covers every test case sharing this agent object, so there is
            // one message query per distinct agent object id.
            messageSearchCriteria.setTestCaseIds(Utils.getValuesList(entry.getValue(), AbstractEntity::getId));
            List<Message> messages = messageDao.searchByCriteria(messageSearchCriteria, batchMode);
            updateStepNamesForMessages(messages, iflowTechnicalNameToTrackedObject, batchMode);
        }
    }

    /**
     * Convenience overload that runs the refresh with batchMode set to false.
     */
    @Transactional
    public void refreshStepNamesForRecordingRequests(List<String> recordingRequestIds, String organizationId) {
        refreshStepNamesForRecordingRequests(recordingRequestIds, organizationId, false);
    }

    @Transactional
    public void refreshStepNamesForRecordingRequests(List<String> recordingRequestIds, String organizationId, boolean batchMode) {
        log.debug("#refreshStepNamesForRecordingRequests(List<String> recordingRequestIds, String organizationId, boolean batchMode): {}, {}, {}", recordingRequestIds, organizationId, batchMode);

        RecordingRequestSearchCriteria recordingRequestSearchCriteria = new RecordingRequestSearchCriteria(organizationId);
        recordingRequestSearchCriteria.setRecordingRequestIds(recordingRequestIds);
        List<RecordingRequest> recordingRequests = recordingRequestDao.searchByCriteria(recordingRequestSearchCriteria, batchMode);
        Map<String, List<RecordingRequest>> agentObjectIdToRecordingRequests = Utils.buildMultiValueMapFromList(
            recordingRequests,
            RecordingRequest::getAgentObjectId,
            RecordingRequest::getSelf
        );
        Set<String> agentObjectIds = agentObjectIdToRecordingRequests.keySet();
        Map<String, Map<String, TrackedObject>> integrationObjectIdToIflowTechnicalNameToTrackedObjectMap = getIntegrationObjectIdToIflowTechnicalNameToTrackedObjectMap(
            agentObjectIds,
            organizationId,
            batchMode
        );

        // Same flow as the test case loop, except that messages are selected by recording request
        // ids instead of test case ids.
        for (Map.Entry<String, List<RecordingRequest>> entry : agentObjectIdToRecordingRequests.entrySet()) {
            String agentObjectId = entry.getKey();
            Map<String, TrackedObject> iflowTechnicalNameToTrackedObject = integrationObjectIdToIflowTechnicalNameToTrackedObjectMap.get(agentObjectId);

            MessageSearchCriteria messageSearchCriteria = new MessageSearchCriteria(organizationId);
            messageSearchCriteria.setRecordingRequestIds(Utils.getValuesList(entry.getValue(), AbstractEntity::getId));
            List<Message> messages = messageDao.searchByCriteria(messageSearchCriteria, batchMode);
            updateStepNamesForMessages(messages, iflowTechnicalNameToTrackedObject, batchMode);
        }
    }

    /**
     * Builds the lookup shared by both refresh paths; ids with no matching integration object get
     * no entry. Object data is requested to be initialized before each integration object is
     * handed to getIflowTrackedObjectsMap.
     */
    private Map<String, Map<String, TrackedObject>> getIntegrationObjectIdToIflowTechnicalNameToTrackedObjectMap(Set<String> agentObjectIds, String organizationId, boolean batchMode) {
        IntegrationObjectSearchCriteria integrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(organizationId);
        integrationObjectSearchCriteria.setIntegrationObjectIds(new ArrayList<>(agentObjectIds));
        integrationObjectSearchCriteria.setInitObjectData(true);
        List<IntegrationObject> integrationObjects = integrationObjectDao.searchByCriteria(integrationObjectSearchCriteria, batchMode);

        Map<String, Map<String, TrackedObject>> integrationObjectIdToIflowTechnicalNameToTrackedObjectMap = new HashMap<>();
        for (IntegrationObject integrationObject : integrationObjects) {
            Map<String, TrackedObject> iflowTrackedObjectsMap = trackedObjectsUtilsService.getIflowTrackedObjectsMap(integrationObject, batchMode);
            // Keyed by the integration object's own id, which the callers match against agent
            // object ids.
            integrationObjectIdToIflowTechnicalNameToTrackedObjectMap.put(integrationObject.getId(), iflowTrackedObjectsMap);
        }
        return integrationObjectIdToIflowTechnicalNameToTrackedObjectMap;
    }

    /**
     * Mutates and persists each matched message in place; a null map means no integration object,
     * and the method does nothing.
     */
    private void updateStepNamesForMessages(List<Message> messages, Map<String, TrackedObject> iflowTechnicalNameToTrackedObject, boolean batchMode) {
        if (iflowTechnicalNameToTrackedObject == null) {
            return;
        }
        for (Message message : messages) {
            // A message whose iflow technical name has no tracked object in this integration
            // object is left unchanged and is not written.
            TrackedObject trackedObject = iflowTechnicalNameToTrackedObject.get(message.getDeserializedAdditionalData().getIflowTechnicalName());
            if (trackedObject == null) {
                continue;
            }
            String modelStepId = message.getDeserializedAdditionalData().getModelStepId();
            // The tracked object resolves the displayed step name from the message's model step
            // id, so two messages in the same iflow with different model step ids can receive
            // different names.
            String stepName = trackedObject.getDeserializedAdditionalData().getStepNameByModelStepId(modelStepId);

            message.getDeserializedAdditionalData().setStepName(stepName);
            // Serializing after setting the step name keeps the persisted additional data in step
            // with the new name; swapping these two lines would write the old data.
            message.serializeAdditionalData();

            // The message data service is given the updated message before the message itself is
            // updated, and both writes run inside the caller's transaction.
            messageDataService.insertOrUpdateByMessageAdditionalData(message, batchMode);
            messageDao.update(message, batchMode);

        }
    }

    /**
     * Every collaborator is supplied through this constructor and stored in a final field, so the
     * service keeps no state of its own between calls.
     */
    public CpiStepNamesService(
        final TestCaseDao testCaseDao,
        final IntegrationObjectDao integrationObjectDao,
        final MessageDao messageDao,
        final RecordingRequestDao recordingRequestDao,
        final MessageDataService messageDataService,
        final TrackedObjectsUtilsService trackedObjectsUtilsService
    ) {
        this.testCaseDao = testCaseDao;
        this.integrationObjectDao = integrationObjectDao;
        this.messageDao = messageDao;
        this.recordingRequestDao = recordingRequestDao;
        this.messageDataService = messageDataService;
        this.trackedObjectsUtilsService = trackedObjectsUtilsService;
    }
}
