package com.garravan.irt.changetracking.taggingrule.domain;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.changetracking.taggingrule.dto.ConditionTestRequest;
import com.garravan.irt.changetracking.taggingrule.dto.TaggingRuleRequest;
import com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto.TaggingRuleDataExchange;
import com.garravan.irt.common.dto.criteria.TagSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.ctt.tag.TagScope;
import com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRuleToAgentLink;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.AgentDao;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Tagging rules as the application's beans make, check and compare them, and their exchange form.
 */
@IrtTestContext
class TaggingRulesTest {

    @Autowired
    private TaggingRuleFactory taggingRuleFactory;

    @Autowired
    private TaggingRuleValidator taggingRuleValidator;

    @Autowired
    private AgentDao agentDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    @Value("${organization.default.id}")
    private String organizationId;

    private final String usedTagName = "used-" + UUID.randomUUID();
    private Agent agentA;
    private Agent agentB;

    @BeforeEach
    void insertAgentsAndTag() {
        agentA = insertAgent("TR-A-");
        agentB = insertAgent("TR-B-");
        jdbcTemplate.update("INSERT INTO tag (id, organization_id, name, technical, tag_scope) VALUES (?, ?, ?, TRUE, 'TAGGING_RULE')",
            UUID.randomUUID().toString(), organizationId, usedTagName);
    }

    @AfterEach
    void deleteAgentsAndTag() {
        agentDao.deleteById(agentA.getId(), false);
        agentDao.deleteById(agentB.getId(), false);
        jdbcTemplate.update("DELETE FROM tag WHERE name = ?", usedTagName);
    }

    @Test
    void createsRulesFromRequestsAndUpdatesThemKeepingTheirIdentity() {
        Date creationDate = new Date(1_000_000L);
        TaggingRule rule = taggingRuleFactory.createTaggingRule(request(), "tag-1", creationDate, "alice", organizationId, false);

        assertEquals(List.of(agentA.getId(), agentB.getId()), ids(rule.getAgents()));
        assertEquals("tag-1", rule.getTagId());
        assertEquals(creationDate, rule.getCreationDate());
        assertEquals("//Order", rule.getCondition());
        TaggingRule stored = new TaggingRule();
        stored.setAdditionalData(rule.getAdditionalData());
        assertEquals(List.of("Orders"), stored.getDeserializedAdditionalData().getObjectScopeCriteria().getPackageNames());

        TaggingRule.TaggingProcessInfo processInfo = new TaggingRule.TaggingProcessInfo();
        processInfo.setLastTaggingDate(new Date(2_000_000L));
        rule.getDeserializedAdditionalData().setTaggingProcessInfo(processInfo);
        TaggingRuleRequest changed = request();
        changed.setCondition("//Invoice");
        changed.setObjectScopeCriteria(new ObjectScopeCriteria());
        TaggingRule updated = taggingRuleFactory.createUpdatedTaggingRule(changed, rule, "bob", organizationId, false);

        assertEquals(rule.getId(), updated.getId());
        assertEquals("tag-1", updated.getTagId());
        assertEquals(creationDate, updated.getCreationDate());
        assertEquals("bob", updated.getCreatedBy());
        assertEquals("//Invoice", updated.getCondition());
        assertEquals(processInfo.getLastTaggingDate(), updated.getDeserializedAdditionalData().getTaggingProcessInfo().getLastTaggingDate());
        assertFalse(updated.getDeserializedAdditionalData().getObjectScopeCriteria().atLeastOnePropertyExists());

        List<TaggingRuleToAgentLink> links = TaggingRuleFactory.createTaggingRuleToAgentLinks(rule.getId(), rule.getAgents());
        assertEquals(List.of(agentA.getId(), agentB.getId()), links.stream().map(TaggingRuleToAgentLink::getAgentId).collect(Collectors.toList()));
        assertTrue(links.stream().allMatch(link -> rule.getId().equals(link.getTaggingRuleId())));
        Tag tag = TaggingRuleFactory.createTag("orders", "Order flows", creationDate, organizationId);
        assertTrue(tag.isTechnical());
        assertEquals(TagScope.TAGGING_RULE, tag.getTagScope());
    }

    @Test
    void updatedRuleIsOutdatedOnlyWhenWhatItSelectsChanges() {
        TaggingRule old = taggingRuleFactory.createTaggingRule(request(), "tag-1", new Date(), "alice", organizationId, false);

        assertFalse(TaggingRuleComparator.checkIfUpdatedRuleShouldBeOutDated(update(old, r -> {
            r.setDescription("other description");
            r.setDisplayedName("Other name");
            r.setComplexityRate("7");
        }), old));
        assertTrue(TaggingRuleComparator.checkIfUpdatedRuleShouldBeOutDated(update(old, r -> r.setCondition("//Invoice")), old));
        assertTrue(TaggingRuleComparator.checkIfUpdatedRuleShouldBeOutDated(update(old, r -> r.setEvaluatorType(EvaluatorType.REGEX)), old));
        assertTrue(TaggingRuleComparator.checkIfUpdatedRuleShouldBeOutDated(update(old, r -> r.setObjectType(TrackedObjectType.VALUE_MAPPING)), old));
        assertTrue(TaggingRuleComparator.checkIfUpdatedRuleShouldBeOutDated(update(old, r -> r.setAgentIds(List.of(agentA.getId()))), old));
        assertTrue(TaggingRuleComparator.checkIfUpdatedRuleShouldBeOutDated(update(old, r -> r.getObjectScopeCriteria().setObjectNamePattern("Order.*")), old));
        assertTrue(TaggingRuleComparator.checkIfUpdatedRuleShouldBeOutDated(update(old, r -> r.setApplyConditionToInternalPayload(true)), old));
    }

    @Test
    void validatorRefusesInvalidRulesNamingEveryFault() {
        assertDoesNotThrow(() -> taggingRuleValidator.validateTaggingRuleRequest(request(), null, organizationId, false));
        TaggingRuleRequest internalPayload = request();
        internalPayload.setObjectType(TrackedObjectType.CPI_MESSAGE_MAPPING);
        internalPayload.setApplyConditionToInternalPayload(true);
        assertDoesNotThrow(() -> taggingRuleValidator.validateTaggingRuleRequest(internalPayload, null, organizationId, false));

        TaggingRuleRequest usedName = request();
        usedName.setTagName(usedTagName);
        assertInvalid(() -> taggingRuleValidator.validateTaggingRuleRequest(usedName, null, organizationId, false), "Tag name must be non-empty and unique.");
        assertDoesNotThrow(() -> taggingRuleValidator.validateTaggingRuleRequest(usedName, usedTagName, organizationId, false));

        TaggingRuleRequest faulty = request();
        faulty.setDisplayedName(" ");
        faulty.setComplexityRate("high");
        faulty.setCondition("//Order[");
        faulty.setApplyConditionToInternalPayload(true);
        faulty.setAgentIds(List.of());
        IllegalArgumentException faults = assertThrows(IllegalArgumentException.class,
            () -> taggingRuleValidator.validateTaggingRuleRequest(faulty, null, organizationId, false));
        assertTrue(faults.getMessage().contains("Displayed name must be non-empty"), faults.getMessage());
        assertTrue(faults.getMessage().contains("Complexity must be a numeric value"), faults.getMessage());
        assertTrue(faults.getMessage().contains("Condition //Order[ of type XPATH is invalid"), faults.getMessage());
        assertTrue(faults.getMessage().contains("Use of internal payload cannot applied"), faults.getMessage());
        assertTrue(faults.getMessage().contains("Agents are not present"), faults.getMessage());

        TaggingRuleRequest noObjectType = request();
        noObjectType.setObjectType(null);
        assertInvalid(() -> taggingRuleValidator.validateTaggingRuleRequest(noObjectType, null, organizationId, false),
            "TrackedObjectType null is invalid for platform CPI");

        TaggingRuleRequest proRule = request();
        proRule.setPlatform(Platform.PRO);
        assertInvalid(() -> taggingRuleValidator.validateTaggingRuleRequest(proRule, null, organizationId, false), "Invalid platform PRO");
        TaggingRuleRequest stringParameterByXPath = request();
        stringParameterByXPath.setObjectType(TrackedObjectType.STRING_PARAMETER);
        assertInvalid(() -> taggingRuleValidator.validateTaggingRuleRequestForConditionTest(stringParameterByXPath), "is invalid for conditionType XPATH");
        TaggingRuleRequest apiProxyOnCpi = request();
        apiProxyOnCpi.setObjectType(TrackedObjectType.API_PROXY);
        assertInvalid(() -> taggingRuleValidator.validateTaggingRuleRequestForConditionTest(apiProxyOnCpi), "TrackedObjectType API_PROXY is invalid for platform CPI");

        ConditionTestRequest badRegex = new ConditionTestRequest();
        badRegex.setEvaluatorType(EvaluatorType.REGEX);
        badRegex.setExpression("(open");
        assertInvalid(() -> taggingRuleValidator.validateConditionTestRequest(badRegex), "Condition (open of type REGEX is invalid");

        TagSearchCriteria criteria = new TagSearchCriteria(organizationId);
        assertThrows(ApplicationException.class, () -> taggingRuleValidator.checkIfFetchedTagsAreValid(List.of(), criteria));
        assertThrows(ApplicationException.class, () -> taggingRuleValidator.checkIfFetchedTagsAreValid(List.of(new Tag(), new Tag()), criteria));
        assertDoesNotThrow(() -> taggingRuleValidator.checkIfFetchedTagsAreValid(List.of(new Tag()), criteria));
    }

    @Test
    void exchangeFormCarriesTheRuleAsJson() throws Exception {
        TaggingRuleDataExchange exported = new TaggingRuleDataExchange();
        exported.setTagName("orders");
        exported.setPlatform(Platform.CPI);
        exported.setObjectType(TrackedObjectType.CPI_IFLOW);
        exported.setEvaluatorType(EvaluatorType.XPATH);
        exported.setCondition("//Order");
        exported.setObjectScopeCriteria(request().getObjectScopeCriteria());
        exported.setAgentSystemIds(List.of(agentA.getSystemId()));

        TaggingRuleDataExchange imported = objectMapper.readValue(objectMapper.writeValueAsString(exported), TaggingRuleDataExchange.class);

        assertEquals(exported.getObjectScopeCriteria(), imported.getObjectScopeCriteria());
        assertEquals(TrackedObjectType.CPI_IFLOW, imported.getObjectType());
        assertEquals(List.of(agentA.getSystemId()), imported.getAgentSystemIds());
        assertDoesNotThrow(() -> taggingRuleValidator.validateTaggingRuleDataExchange(imported));
        imported.setAgentSystemIds(List.of());
        assertInvalid(() -> taggingRuleValidator.validateTaggingRuleDataExchange(imported), "Agents are not present for tag orders and platform CPI");
    }

    private TaggingRuleRequest request() {
        TaggingRuleRequest request = new TaggingRuleRequest();
        request.setTagName("rule-" + UUID.randomUUID());
        request.setDisplayedName("Order flows");
        request.setDescription("iFlows that handle orders");
        request.setComplexityRate("2.5");
        request.setPlatform(Platform.CPI);
        request.setObjectType(TrackedObjectType.CPI_IFLOW);
        request.setEvaluatorType(EvaluatorType.XPATH);
        request.setCondition("//Order");
        request.setAgentIds(List.of(agentB.getId(), agentA.getId()));
        ObjectScopeCriteria criteria = new ObjectScopeCriteria();
        criteria.setPackageNames(List.of("Orders"));
        request.setObjectScopeCriteria(criteria);
        return request;
    }

    private TaggingRule update(TaggingRule old, Consumer<TaggingRuleRequest> change) {
        TaggingRuleRequest request = request();
        change.accept(request);
        return taggingRuleFactory.createUpdatedTaggingRule(request, old, "bob", organizationId, false);
    }

    private Agent insertAgent(String systemIdPrefix) {
        Agent agent = new Agent();
        agent.setOrganizationId(organizationId);
        agent.setSystemId(systemIdPrefix + agent.getId());
        agent.setPlatform(Platform.CPI);
        agentDao.insert(agent, false);
        return agent;
    }

    private static void assertInvalid(Runnable validation, String expectedMessagePart) {
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class, validation::run);
        assertTrue(ex.getMessage().contains(expectedMessagePart), ex.getMessage());
    }

    private static List<String> ids(List<? extends AbstractEntity> entities) {
        return entities.stream().map(AbstractEntity::getId).collect(Collectors.toList());
    }
}
