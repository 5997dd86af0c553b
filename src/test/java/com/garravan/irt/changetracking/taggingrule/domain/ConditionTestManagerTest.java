package com.garravan.irt.changetracking.taggingrule.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.changetracking.taggingrule.dto.ConditionTestRequest;
import com.garravan.irt.changetracking.taggingrule.dto.ConditionTestResponse;
import com.garravan.irt.changetracking.taggingrule.dto.SuggestedObject;
import com.garravan.irt.changetracking.taggingrule.dto.TaggingRuleRequest;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A tagging rule's condition tested: the stored objects it would look at (latest, not deleted versions of the agent's
 * objects of its type, within its scope) and the condition evaluated on a test payload with the evaluators of 001.
 */
@IrtTestContext
class ConditionTestManagerTest {

    @Autowired
    private ConditionTestManager conditionTestManager;

    @Autowired
    private AgentDao agentDao;

    @Autowired
    private TrackedObjectDao trackedObjectDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${organization.default.id}")
    private String organizationId;

    private Agent agent;
    private TrackedObject latestOrderFlow;
    private TrackedObject orderMapping;

    @BeforeEach
    void insertAgentAndObjects() {
        agent = new Agent();
        agent.setOrganizationId(organizationId);
        agent.setSystemId("CT-" + agent.getId());
        agent.setPlatform(Platform.CPI);
        agentDao.insert(agent, false);
        TrackedObject old = insert(TrackedObjectType.CPI_IFLOW, "OrderFlow", "Orders", null);
        latestOrderFlow = insert(TrackedObjectType.CPI_IFLOW, "OrderFlow", "Orders", null);
        old.setNextVersionId(latestOrderFlow.getId());
        trackedObjectDao.update(old, false);
        insert(TrackedObjectType.CPI_IFLOW, "InvoiceFlow", "Invoices", null);
        TrackedObject deleted = insert(TrackedObjectType.CPI_IFLOW, "ReturnFlow", "Orders", null);
        deleted.setDeleted(true);
        trackedObjectDao.update(deleted, false);
        orderMapping = insert(TrackedObjectType.CPI_MESSAGE_MAPPING, "OrderMapping", "Orders", null);
        insert(TrackedObjectType.BINARY_PARAMETER, "P1|schema", null, "xsd");
        insert(TrackedObjectType.BINARY_PARAMETER, "P1|config", null, "json");
        insert(TrackedObjectType.BINARY_PARAMETER, "P1|archive", null, "zip");
    }

    @AfterEach
    void deleteAgentAndObjects() {
        jdbcTemplate.update("DELETE FROM tracked_object WHERE agent_id = ?", agent.getId());
        agentDao.deleteById(agent.getId(), false);
    }

    @Test
    void suggestsTheObjectsInTheRulesScope() {
        Set<SuggestedObject> orders = conditionTestManager.retrieveSuggestedObjects(
            request(TrackedObjectType.CPI_IFLOW, EvaluatorType.XPATH, List.of("Orders"), null, false), organizationId, false);
        assertEquals(Set.of("OrderFlow"), names(orders));
        SuggestedObject order = orders.iterator().next();
        assertEquals(latestOrderFlow.getPayloadId(), order.getPayloadId());
        assertEquals(agent.getSystemId(), order.getAgentSystemId());
        assertEquals(agent.getId(), order.getAgentId());

        assertEquals(Set.of("OrderFlow", "InvoiceFlow"), names(conditionTestManager.retrieveSuggestedObjects(
            request(TrackedObjectType.CPI_IFLOW, EvaluatorType.REGEX, null, ".*Flow", false), organizationId, false)));
        assertEquals(Set.of("InvoiceFlow"), names(conditionTestManager.retrieveSuggestedObjects(
            request(TrackedObjectType.CPI_IFLOW, EvaluatorType.REGEX, List.of("Orders", "Invoices"), "Inv.*", false), organizationId, false)));

        assertEquals(Set.of("P1|schema"), names(conditionTestManager.retrieveSuggestedObjects(
            request(TrackedObjectType.BINARY_PARAMETER, EvaluatorType.XPATH, null, null, false), organizationId, false)));
        assertEquals(Set.of("P1|schema", "P1|config"), names(conditionTestManager.retrieveSuggestedObjects(
            request(TrackedObjectType.BINARY_PARAMETER, EvaluatorType.REGEX, null, null, false), organizationId, false)));

        Set<SuggestedObject> mappings = conditionTestManager.retrieveSuggestedObjects(
            request(TrackedObjectType.CPI_MESSAGE_MAPPING, EvaluatorType.XPATH, null, null, true), organizationId, false);
        assertEquals(orderMapping.getInternalPayloadId(), mappings.iterator().next().getPayloadId());

        assertThrows(IllegalArgumentException.class, () -> conditionTestManager.retrieveSuggestedObjects(
            request(TrackedObjectType.STRING_PARAMETER, EvaluatorType.XPATH, null, null, false), organizationId, false));
    }

    @Test
    void evaluatesTheConditionOnTheTestPayload() {
        ConditionTestResponse match = conditionTestManager.testCondition(conditionTest(EvaluatorType.XPATH, "//Order[@id='7']", "<ns:Orders xmlns:ns='urn:o'><ns:Order id='7'/></ns:Orders>"));
        assertTrue(match.isMatchFound());
        assertNull(match.getErrorMessage());
        assertFalse(conditionTestManager.testCondition(conditionTest(EvaluatorType.XPATH, "//Order[@id='8']", "<Orders><Order id='7'/></Orders>")).isMatchFound());
        assertTrue(conditionTestManager.testCondition(conditionTest(EvaluatorType.REGEX, "ORD-\\d+", "ref ORD-42")).isMatchFound());

        assertThrows(IllegalArgumentException.class, () -> conditionTestManager.testCondition(conditionTest(EvaluatorType.XPATH, "//Order[", "<Order/>")));
        ConditionTestResponse noPayload = conditionTestManager.testCondition(conditionTest(EvaluatorType.REGEX, "ORD", null));
        assertFalse(noPayload.isMatchFound());
        assertNotNull(noPayload.getErrorMessage());
    }

    private TrackedObject insert(TrackedObjectType type, String name, String packageName, String contentType) {
        TrackedObject trackedObject = new TrackedObject();
        trackedObject.setOrganizationId(organizationId);
        trackedObject.setAgentId(agent.getId());
        trackedObject.setObjectType(type);
        trackedObject.setRegistryType(type.registryType());
        trackedObject.setGroupId(UUID.randomUUID().toString());
        trackedObject.setName(name);
        trackedObject.setCreationDate(new Date());
        trackedObject.setPayloadId(UUID.randomUUID().toString());
        trackedObject.setInternalPayloadId(UUID.randomUUID().toString());
        trackedObject.getDeserializedAdditionalData().setPackageTechnicalName(packageName);
        trackedObject.getDeserializedAdditionalData().setContentType(contentType);
        trackedObject.serializeAdditionalData();
        trackedObjectDao.insert(trackedObject, false);
        return trackedObject;
    }

    private TaggingRuleRequest request(TrackedObjectType type, EvaluatorType evaluatorType, List<String> packages, String namePattern,
                                       boolean internalPayload) {
        TaggingRuleRequest request = new TaggingRuleRequest();
        request.setTagName("test");
        request.setPlatform(Platform.CPI);
        request.setObjectType(type);
        request.setEvaluatorType(evaluatorType);
        request.setApplyConditionToInternalPayload(internalPayload);
        request.setAgentIds(List.of(agent.getId()));
        ObjectScopeCriteria criteria = new ObjectScopeCriteria();
        criteria.setPackageNames(packages);
        criteria.setObjectNamePattern(namePattern);
        request.setObjectScopeCriteria(criteria);
        return request;
    }

    private static ConditionTestRequest conditionTest(EvaluatorType evaluatorType, String expression, String payload) {
        ConditionTestRequest request = new ConditionTestRequest();
        request.setEvaluatorType(evaluatorType);
        request.setExpression(expression);
        request.setTestPayload(payload);
        return request;
    }

    private static Set<String> names(Set<SuggestedObject> suggestedObjects) {
        return suggestedObjects.stream().map(SuggestedObject::getObjectName).collect(Collectors.toSet());
    }
}
