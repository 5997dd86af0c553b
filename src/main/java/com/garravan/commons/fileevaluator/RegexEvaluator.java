/*
 * Tests whether a regular expression occurs anywhere in the payload decoded as UTF-8, after
 * trimming both, and logs the outcome.
 */
package com.garravan.commons.fileevaluator;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexEvaluator extends AbstractEvaluator implements Evaluator {

    @Override
    public boolean eval(String expression, byte[] rawPayload) {
        Pattern pattern = Pattern.compile(expression.trim());
        Matcher matcher = pattern.matcher(new String(rawPayload, StandardCharsets.UTF_8).trim());
        // find() accepts partial matches: "ab" is found in "xxabyy".
        boolean matches = matcher.find();
        logResult(matches, expression);
        return matches;
    }
}
