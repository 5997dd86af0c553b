/*
 * Serializable, mutable carrier of one tagging rule's settings, with Lombok generating a getter
 * and setter for every field. Nothing is validated or defaulted, so object and list fields stay
 * null until set.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Setter
@Getter
public class TaggingRuleDataExchange implements Serializable {

    private String tagName;

    private String displayedName;

    private String complexityRate;

    private String description;

    /**
     * Tracked object type, platform and evaluator type are enum values, so their serialized forms
     * depend on those enums' constants.
     */
    private TrackedObjectType objectType;

    private Platform platform;

    private EvaluatorType evaluatorType;

    private String condition;

    /**
     * The creation date is kept as free text, not as a date type.
     */
    private String creationDate;

    private String createdBy;

    /**
     * As a primitive, this flag reads false unless it is explicitly set.
     */
    private boolean applyConditionToInternalPayload;

    private ObjectScopeCriteria objectScopeCriteria;

    /**
     * Unlike the other request types, this list has no lazy default and may be null.
     */
    private List<String> agentSystemIds;
}
