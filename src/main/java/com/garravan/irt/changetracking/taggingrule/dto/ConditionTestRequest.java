/*
 * Mutable holder for an expression, a sample payload and the evaluator type to test it with;
 * Lombok generates getters, setters and toString.
 */
package com.garravan.irt.changetracking.taggingrule.dto;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ConditionTestRequest {
    private String expression;
    private String testPayload;
    private EvaluatorType evaluatorType;
}
