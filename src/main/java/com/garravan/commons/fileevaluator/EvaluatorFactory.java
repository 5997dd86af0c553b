/*
 * Maps an EvaluatorType to a new Evaluator instance on every call, so calls share no evaluator
 * state; any type without a case is logged and rejected.
 */
package com.garravan.commons.fileevaluator;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvaluatorFactory {

    private static final Logger log = LoggerFactory.getLogger(EvaluatorFactory.class);

    public static Evaluator createEvaluatorFactoryAccordingToConditionType(EvaluatorType evaluatorType) {
        log.debug("#createEvaluatorFactoryAccordingToConditionType: conditionType={}", evaluatorType);

        switch (evaluatorType) {
            case XPATH:
                return new XpathEvaluator();
            case REGEX:
                return new RegexEvaluator();
            // A null type fails earlier with a NullPointerException from the switch, so this
            // branch only sees constants without a case.
            default:
                String errorMsg = String.format("conditionType not evaluated: %s", evaluatorType);
                log.error("conditionType is not supported: " + evaluatorType);
                throw new IllegalArgumentException(errorMsg);
        }
    }
}
