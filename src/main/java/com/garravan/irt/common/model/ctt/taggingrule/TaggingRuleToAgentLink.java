package com.garravan.irt.common.model.ctt.taggingrule;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An agent whose tracked objects a tagging rule applies to.
 */
@Getter
@Setter
@ToString
public class TaggingRuleToAgentLink {

    private String taggingRuleId;
    private String agentId;
}
