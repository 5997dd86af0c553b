/*
 * Turns a Condition into a boolean expression string. Blocks are combined with "or", and the
 * atomic conditions inside each block are combined with "and". Each atomic condition is rendered
 * by the injected RoutingRuleToStringConverter. When there are several blocks, each is wrapped in
 * parentheses. For example, [[A,B],[C]] gives "(A and B) or (C)", while a single block [[A,B]]
 * gives "A and B".
 */
package com.garravan.irt.devops.pitocpimigration.conditionextractor;

import com.garravan.integration.directory.dto.AtomicCondition;
import com.garravan.integration.directory.dto.AtomicConditionBlock;
import com.garravan.integration.directory.dto.Condition;

import java.util.List;
import java.util.Optional;

/**
 *   Extract condition from AtomicBlocks
 */
public class ConditionExtractor {

    private final RoutingRuleToStringConverter ruleConverter;

    public ConditionExtractor(RoutingRuleToStringConverter ruleConverter) {
        this.ruleConverter = ruleConverter;
    }

    /**
     * Both a null condition and a condition with no blocks give "".
     */
    public String extractConditionOrGetEmptyString(Condition condition) {
        if (condition == null) {
            return "";
        }
        return extractCondition(condition.getAtomicConditionBlock())
            .orElse("");
    }

    /**
     * An empty list gives an empty Optional; any non-empty list yields a present value.
     */
    public Optional<String> extractCondition(List<AtomicConditionBlock> conditions) {
        if (conditions.isEmpty()) {
            return Optional.empty();
        }

        StringBuilder result = new StringBuilder();
        // Every block except the last is followed by " or ". The last block is added separately,
        // so there is no trailing separator. A non-last block with no atomic conditions adds
        // nothing, not even its " or ".
        for (int i = 0; i < conditions.size() - 1; i++) {
            AtomicConditionBlock currentBlock = conditions.get(i);
            handleAndBlocks(currentBlock.getAtomicCondition())
                .ifPresent(conditionAsString -> result.append("(").append(conditionAsString).append(") or "));
        }

        AtomicConditionBlock lastBlock = conditions.get(conditions.size() - 1);

        // Parentheses are added only when there are two or more blocks, so a single block is
        // returned bare.
        if (conditions.size() > 1) {
            result.append("(");
        }

        handleAndBlocks(lastBlock.getAtomicCondition())
            .ifPresent(result::append);

        if (conditions.size() > 1) {
            result.append(")");
        }
        return Optional.of(result.toString());
    }

    /**
     * Joins the converted atomic conditions with " and ": [A] gives "A", [A,B,C] gives "A and B
     * and C", and an empty list gives an empty Optional.
     */
    private Optional<String> handleAndBlocks(List<AtomicCondition> atomicConditions) {
        if (atomicConditions.isEmpty()) return Optional.empty();

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < atomicConditions.size() - 1; i++) {
            AtomicCondition c = atomicConditions.get(i);
            result.append(ruleConverter.convert(c))
                .append(" and ");
        }

        AtomicCondition lastCondition = atomicConditions.get(atomicConditions.size() - 1);
        result.append(ruleConverter.convert(lastCondition));

        return Optional.of(result.toString());
    }

}
