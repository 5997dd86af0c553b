/*
 * Evaluator kinds that EvaluatorFactory can build; a new constant also needs a factory case.
 */
package com.garravan.commons.fileevaluator.enumeration;

public enum EvaluatorType {
    XPATH,
    REGEX
}
