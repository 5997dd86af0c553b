package com.garravan.irt.common.model.devops.namingvalidation;

import com.garravan.irt.common.model.AbstractEntity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The naming convention rules uploaded for an agent, kept as the CSV they came in.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = "agentId")
public class NamingConventionRules extends AbstractEntity {

    private String organizationId;
    private String agentId;
    private String rulesCsv;
}
