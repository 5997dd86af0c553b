/*
 * Shared base for evaluators that gives each one a single debug log line per evaluation, naming
 * the expression and whether it matched.
 */
package com.garravan.commons.fileevaluator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractEvaluator {

    private static final Logger log = LoggerFactory.getLogger(AbstractEvaluator.class);

    /**
     * Only the expression is logged, never the payload.
     */
    void logResult(boolean matches, String expression) {
        if (matches) {
            log.debug("Match found: " + expression + " in payload.");
        } else {
            log.debug("No match for: " + expression + " in payload.");
        }
    }
}
