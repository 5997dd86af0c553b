package com.garravan.irt.changetracking.taggingrule.domain;

import com.garravan.irt.changetracking.taggingrule.dto.TaggingRuleRequest;
import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.ctt.tag.TagScope;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRuleToAgentLink;
import com.garravan.irt.dao.daowrapper.AgentDao;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * This class is responsible for creating tagging rule and predefined tags
 */
@Service
public class TaggingRuleFactory {

    private final AgentDao agentDao;

    /**
     * Create a tagging rule according to passed properties
     *
     * @param taggingRuleRequest    created by user
     * @param tagId                 id of the tag linked to the tagging rule
     * @param creationDate          creation date of the tagging rule
     * @param userTechnicalId       user, which created the tag rule
     * @param organizationId        organization id of the created tag rule
     * @param batchMode             batch mode flag passed to the agent search
     * @return tag rule object which contains objects scope criteria and condition
     */
    public TaggingRule createTaggingRule(
        TaggingRuleRequest taggingRuleRequest,
        String tagId,
        Date creationDate,
        String userTechnicalId,
        String organizationId,
        boolean batchMode
    ) {
        TaggingRule taggingRule = new TaggingRule();
        // No id is set here. Agents are set only when the request names agent ids.
        taggingRule.setCreationDate(creationDate);
        taggingRule.setTagId(tagId);
        setCommonTaggingRuleProperties(taggingRule, taggingRuleRequest, userTechnicalId, organizationId, batchMode);

        return taggingRule;
    }

    /**
     * Create an updated tagging rule according to passed properties, keeping id, tag id, dates and tagging process info of the existing rule
     *
     * @param taggingRuleRequest            created by user
     * @param existingTaggingRule  tagging rule, which was saved in db before
     * @param userTechnicalId               user, which created the tag rule
     * @param organizationId                organization id of the created tag rule
     * @param batchMode                     batch mode flag passed to the agent search
     * @return tag rule object which contains objects scope criteria and condition
     */
    public TaggingRule createUpdatedTaggingRule(
        TaggingRuleRequest taggingRuleRequest,
        TaggingRule existingTaggingRule,
        String userTechnicalId,
        String organizationId,
        boolean batchMode
    ) {
        TaggingRule taggingRule = new TaggingRule();
        // Identity, tag and dates come from the stored rule. Everything else is rebuilt from the
        // request below.
        taggingRule.setId(existingTaggingRule.getId());
        taggingRule.setTagId(existingTaggingRule.getTagId());
        taggingRule.setCreationDate(existingTaggingRule.getCreationDate());
        taggingRule.setLastCriteriaChangeDate(existingTaggingRule.getLastCriteriaChangeDate());
        // Only taggingProcessInfo is carried over from the old additional data. Object scope
        // criteria come solely from the request.
        taggingRule.getDeserializedAdditionalData().setTaggingProcessInfo(existingTaggingRule.getDeserializedAdditionalData().getTaggingProcessInfo());
        taggingRule.serializeAdditionalData();
        setCommonTaggingRuleProperties(taggingRule, taggingRuleRequest, userTechnicalId, organizationId, batchMode);

        return taggingRule;
    }

    /**
     * Based on the current tagging rule and the list of agents create all links between them for tagging according to the tagging rule
     *
     * @param taggingRuleId is not {@code null}
     * @param agents        a list of agents which are specified in tagging rule request
     * @return one to many links between passed tagging rule and a list of agents
     */
    public static List<TaggingRuleToAgentLink> createTaggingRuleToAgentLinks(String taggingRuleId, List<Agent> agents) {
        // One link per agent, in list order. An empty list gives no links, and a repeated agent
        // gives repeated links.
        return agents.stream()
            .map(agent -> {
                TaggingRuleToAgentLink taggingRuleToAgentLink = new TaggingRuleToAgentLink();
                taggingRuleToAgentLink.setAgentId(agent.getId());
                taggingRuleToAgentLink.setTaggingRuleId(taggingRuleId);
                return taggingRuleToAgentLink;
            })
            .collect(Collectors.toList());
    }

    /**
     * Tags built here are technical, scoped to tagging rules and attributed to "SYSTEM" rather
     * than to a user.
     */
    public static Tag createTag(
        String tagName,
        String description,
        Date creationDate,
        String organizationId) {
        Tag tag = new Tag();
        tag.setTechnical(true);
        tag.setTagScope(TagScope.TAGGING_RULE);
        tag.setName(tagName);
        tag.setCreationDate(creationDate);
        tag.setOrganizationId(organizationId);
        tag.setCreatedBy("SYSTEM");
        tag.setDescription(description);

        return tag;
    }

    private void setCommonTaggingRuleProperties(
        TaggingRule taggingRule,
        TaggingRuleRequest taggingRuleRequest,
        String userTechnicalId,
        String organizationId,
        boolean batchMode
    ) {
        taggingRule.setTagName(taggingRuleRequest.getTagName());
        taggingRule.setDisplayedName(taggingRuleRequest.getDisplayedName());
        taggingRule.setDescription(taggingRuleRequest.getDescription());
        taggingRule.setComplexityRate(taggingRuleRequest.getComplexityRate());
        taggingRule.setCondition(taggingRuleRequest.getCondition());
        taggingRule.setEvaluatorType(taggingRuleRequest.getEvaluatorType());
        taggingRule.setPlatform(taggingRuleRequest.getPlatform());
        taggingRule.setObjectType(taggingRuleRequest.getObjectType());
        taggingRule.setCreatedBy(userTechnicalId);
        taggingRule.setOrganizationId(organizationId);
        taggingRule.setApplyConditionToInternalPayload(taggingRuleRequest.isApplyConditionToInternalPayload());

        // With no agent ids, setAgents is never called. An updated rule therefore does not inherit
        // the stored rule's agents, because the rule was built fresh.
        if (!CollectionUtils.isEmpty(taggingRuleRequest.getAgentIds())) {
            AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
            // The search is scoped to the caller's organization as well as to the requested ids.
            agentSearchCriteria.setAgentIds(taggingRuleRequest.getAgentIds());
            List<Agent> agents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);
            taggingRule.setAgents(agents);
        }

        // The request must carry non-null criteria. Empty criteria are not stored, so the
        // additional data keeps whatever criteria it already had.
        if (taggingRuleRequest.getObjectScopeCriteria().atLeastOnePropertyExists()) {
            taggingRule.getDeserializedAdditionalData().setObjectScopeCriteria(taggingRuleRequest.getObjectScopeCriteria());
        }

        // Must run after every change to the deserialized additional data, or those changes are
        // missing from the serialized form.
        taggingRule.serializeAdditionalData();
    }

    public TaggingRuleFactory(final AgentDao agentDao) {
        this.agentDao = agentDao;
    }
}
