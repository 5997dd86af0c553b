/*
 * Defines a comparison rule that decides whether two element texts count as equal, plus a factory
 * that builds a rule from its option text.
 */
package com.garravan.diff.core.ignore.option;

import java.io.Serializable;

public interface ElementRuleOption extends Serializable {

    /**
     * Exact keywords are tested first, then the format, replace and substring patterns in that
     * order; any other text throws IllegalArgumentException, which the ignoring helper catches and
     * logs.
     */
    static ElementRuleOption createFromString(String option) {
        if (option.equals("empty-missing")) {
            return new EmptyElementRuleOption();
        } else if (option.equals("case-insensitive")) {
            return new CaseInsensitiveElementRuleOption();
        } else if (option.matches(FormatStringElementRuleOption.OPTION_REGEX)) {
            return new FormatStringElementRuleOption(option);
        } else if (option.matches(ReplaceStringElementRuleOption.OPTION_REGEX)) {
            return new ReplaceStringElementRuleOption(option);
        } else if (option.matches(SubstringElementRuleOption.OPTION_REGEX)) {
            return new SubstringElementRuleOption(option);
        } else {
            throw new IllegalArgumentException("Unsupported option: " + option);
        }
    }

    Type getType();

    /**
     * In the helper, value1 is the element's text and value2 its target's text or null.
     */
    boolean matches(String value1, String value2);

    public static enum Type {
        EMPTY_ELEMENT_RULE_OPTION,
        FORMAT_STRING_ELEMENT_RULE_OPTION,
        REPLACE_STRING_ELEMENT_RULE_OPTION,
        SUBSTRING_ELEMENT_RULE_OPTION,
        CASE_INSENSITIVE_ELEMENT_RULE_OPTION,

        CONSTANT_FALSE_RULE_OPTION
    }
}
