/*
 * Mutable request holder for a tagging rule: id, tag and display names, a list of agent ids,
 * description, platform, a condition with its evaluator type, and the tracked object type with its
 * scope criteria; Lombok generates getters, setters and toString.
 */
package com.garravan.irt.changetracking.taggingrule.dto;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
public class TaggingRuleRequest {

    private String id;
    private String tagName;
    private String displayedName;
    private List<String> agentIds;
    private String complexityRate;
    private String description;
    private Platform platform;
    private EvaluatorType evaluatorType;
    private String condition;
    /**
     * A primitive, so it reads false when never set, unlike the nullable reference fields.
     */
    private boolean applyConditionToInternalPayload;
    private TrackedObjectType objectType;
    private ObjectScopeCriteria objectScopeCriteria;
}
