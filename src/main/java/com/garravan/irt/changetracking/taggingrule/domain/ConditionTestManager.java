package com.garravan.irt.changetracking.taggingrule.domain;

import com.garravan.commons.fileevaluator.Evaluator;
import com.garravan.commons.fileevaluator.EvaluatorFactory;
import com.garravan.irt.changetracking.taggingrule.dto.ConditionTestRequest;
import com.garravan.irt.changetracking.taggingrule.dto.ConditionTestResponse;
import com.garravan.irt.changetracking.taggingrule.dto.SuggestedObject;
import com.garravan.irt.changetracking.taggingrule.dto.TaggingRuleRequest;
import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectPagePaginationSearchCriteria;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * This class is responsible for processing payloads and evaluating conditions
 */
@Slf4j
@Service
@AllArgsConstructor
public class ConditionTestManager {

    private final TrackedObjectDao trackedObjectDao;

    private final TaggingRuleValidator taggingRuleValidator;

    private final AgentDao agentDao;

    /**
     * Search in all last, not deleted tracked objects saved in db which have appropriate {@code taggingRule.objectType} and belong to the requested agents,
     * then filter them according to {@link com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria} and the evaluator type.
     * Tracked objects are fetched page by page.
     *
     * @param taggingRuleRequest    contains info about tracked objects which have to be suggested
     * @param organizationId        the organization id of current user
     * @param batchMode             batch mode flag passed to the data access layer
     * @return suggested objects with payload ids, names of the tracked objects and their agents
     */
    public Set<SuggestedObject> retrieveSuggestedObjects(TaggingRuleRequest taggingRuleRequest, String organizationId, boolean batchMode) {
        log.debug("#retrieveSuggestedConditionEvaluationRequests: taggingRule={}, organizationId={}, batchMode={}", taggingRuleRequest, organizationId, batchMode);

        taggingRuleValidator.validateTaggingRuleRequestForConditionTest(taggingRuleRequest);

        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        agentSearchCriteria.setAgentIds(taggingRuleRequest.getAgentIds());
        List<Agent> agents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);
        // toMap throws IllegalStateException on duplicate keys, so the agent search must return
        // each agent id once. Suggestions later read agents from this map.
        Map<String, Agent> idToAgent = agents.stream().collect(Collectors.toMap(AbstractEntity::getId, Function.identity()));


        // Page size used both for the page request and for the skip offset of each page.
        int countOfTrackedObjectsPerBatch = 1000;
        TrackedObjectPagePaginationSearchCriteria trackedObjectPagePaginationSearchCriteria = TrackedObjectPagePaginationSearchCriteria.builder(organizationId)
                .isLastObjects(true)
                .isDeleted(false)
                .agentIds(taggingRuleRequest.getAgentIds())
                .trackedObjectTypes(Collections.singletonList(taggingRuleRequest.getObjectType()))
                .countOfObjectsOnPage(countOfTrackedObjectsPerBatch)
                .build();

        int totalCountOfTrackedObjects = trackedObjectDao.getCountOfObjects(trackedObjectPagePaginationSearchCriteria, batchMode);
        log.debug("totalCountOfTrackedObjects ={}", totalCountOfTrackedObjects);

        // Ceiling division, so a partial last page is still fetched. For example, 2500 objects at
        // 1000 per page gives 3 pages. A count of 0 gives no pages and an empty result.
        int countOfIterations = (totalCountOfTrackedObjects + countOfTrackedObjectsPerBatch - 1) / countOfTrackedObjectsPerBatch;

        Set<SuggestedObject> suggestedObjects = new HashSet<>();

        // The total is read once before paging, so the number of pages is fixed for the whole
        // loop.
        for (int ind = 0; ind < countOfIterations; ind++) {
            // Offsets run 0, 1000, 2000 and so on, one page per iteration.
            trackedObjectPagePaginationSearchCriteria.setCountOfSkippedObjects(ind * countOfTrackedObjectsPerBatch);
            List<TrackedObject> trackedObjects = trackedObjectDao.getObjectsOnPage(trackedObjectPagePaginationSearchCriteria, batchMode);
            log.debug("fetched tracked objects {}", trackedObjects.size());
            // Filtering runs after each page is fetched, so a page can contribute fewer than 1000
            // suggestions. Paging counts stored objects, not matches.
            trackedObjects = TaggingRuleFilter.filterTrackedObjectsByCriteria(
                trackedObjects,
                taggingRuleRequest.getObjectScopeCriteria(),
                taggingRuleRequest.getObjectType(),
                taggingRuleRequest.getEvaluatorType()
            );

            // Results from every page accumulate in one set.
            suggestedObjects.addAll(createSuggestedObjects(trackedObjects, idToAgent, taggingRuleRequest.isApplyConditionToInternalPayload()));
        }

        return suggestedObjects;
    }

    /**
     * Evaluate the test payload on the expression with the evaluator of the requested type
     *
     * @param conditionTestRequest  Object, which contains the test payload, the expression and the evaluator type
     * @return response with the match result and the evaluation duration in milliseconds,
     * or with the error message if the evaluation failed
     */
    public ConditionTestResponse testCondition(ConditionTestRequest conditionTestRequest) {
        log.debug("#testCondition: conditionTestRequest={}", conditionTestRequest);

        taggingRuleValidator.validateConditionTestRequest(conditionTestRequest);

        ConditionTestResponse conditionTestResponse = new ConditionTestResponse();

        try {
            // Any failure here, including creating the evaluator for the requested type, is caught
            // below and returned in the response instead of thrown.
            Evaluator evaluator = EvaluatorFactory.createEvaluatorFactoryAccordingToConditionType(conditionTestRequest.getEvaluatorType());

            // Only the evaluation itself is timed. Evaluator creation is excluded.
            long startTime = System.nanoTime();

            boolean matches = evaluator.eval(conditionTestRequest.getExpression(), conditionTestRequest.getTestPayload().getBytes(StandardCharsets.UTF_8));

            long endTime = System.nanoTime();

            // Nanoseconds are truncated to whole milliseconds. For example, 2_700_000 ns is
            // reported as 2.
            conditionTestResponse.setDuration((endTime - startTime) / 1_000_000);

            conditionTestResponse.setMatchFound(matches);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // On failure the match flag and duration are left unset, and the message is null for
            // exceptions that carry none.
            conditionTestResponse.setErrorMessage(e.getMessage());
        }

        return conditionTestResponse;
    }

    private Set<SuggestedObject> createSuggestedObjects(List<TrackedObject> trackedObjects, Map<String, Agent> idToAgent, boolean applyConditionToInternalPayload) {
        return trackedObjects.stream()
            .map(trackedObject -> createSuggestedObjectFromTrackedObject(trackedObject, idToAgent, applyConditionToInternalPayload))
            .collect(Collectors.toSet());
    }

    private SuggestedObject createSuggestedObjectFromTrackedObject(TrackedObject trackedObject, Map<String, Agent> idToAgent, boolean applyConditionToInternalPayload) {
        SuggestedObject suggestedObject = new SuggestedObject();

        // The flag chooses which of the object's two payload ids the condition will be applied to.
        if (applyConditionToInternalPayload) {
            suggestedObject.setPayloadId(trackedObject.getInternalPayloadId());
        } else {
            suggestedObject.setPayloadId(trackedObject.getPayloadId());
        }

        suggestedObject.setObjectName(trackedObject.getName());
        // Every tracked object's agent id must be among the fetched agents. Otherwise get returns
        // null and this line throws NullPointerException.
        suggestedObject.setAgentSystemId(idToAgent.get(trackedObject.getAgentId()).getSystemId());
        suggestedObject.setAgentId(idToAgent.get(trackedObject.getAgentId()).getId());

        return suggestedObject;
    }
}
