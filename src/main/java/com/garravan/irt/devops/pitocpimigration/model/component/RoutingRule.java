package com.garravan.irt.devops.pitocpimigration.model.component;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * The condition of a router branch: an XPath (XML) or a Camel expression on headers/properties (NON_XML).
 */
@Getter
@Builder
@ToString
public class RoutingRule {

    private final String rule;
    private final PIRoutingRuleType type;

    public enum PIRoutingRuleType {
        XML, NON_XML
    }
}
