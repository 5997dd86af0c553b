/*
 * Contract for testing an expression against raw payload bytes, returning true on match.
 */
package com.garravan.commons.fileevaluator;

public interface Evaluator {
    boolean eval(String expression, byte[] rawPayload);
}
