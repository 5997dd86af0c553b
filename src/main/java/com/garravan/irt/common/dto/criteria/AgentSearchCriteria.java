package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.Platform;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AgentSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> agentIds;
    private List<String> agentSystemIds;
    private List<Platform> platforms;

    public AgentSearchCriteria(String organizationId) {
        super(organizationId);
    }

    public static AgentSearchCriteria copyAgentSearchCriteria(AgentSearchCriteria criteria) {
        AgentSearchCriteria copy = new AgentSearchCriteria(criteria.getOrganizationId());
        copy.setAgentIds(criteria.getAgentIds());
        copy.setAgentSystemIds(criteria.getAgentSystemIds());
        copy.setPlatforms(criteria.getPlatforms());
        return copy;
    }
}
