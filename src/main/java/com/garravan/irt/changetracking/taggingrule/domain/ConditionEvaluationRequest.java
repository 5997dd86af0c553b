/*
 * Mutable data holder whose getters, setters, equals and hashCode are generated by Lombok, so two
 * requests with equal values in all six fields are equal.
 */
package com.garravan.irt.changetracking.taggingrule.domain;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Setter
@Getter
@EqualsAndHashCode
public class ConditionEvaluationRequest {

    private String trackedObjectName;

    private String trackedObjectId;

    private String trackedObjectGroupId;

    private String payloadId;

    private String agentId;

    /**
     * Compared by List.equals, so element order matters, and a null list never equals an empty
     * one.
     */
    private List<String> taggingRuleIds;
}
