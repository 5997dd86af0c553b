package com.garravan.diff.core.ignore.option;

import org.apache.commons.lang3.StringUtils;

/**
 * "empty-missing": an empty value and a missing one (null) count as equal.
 */
public class EmptyElementRuleOption extends ParameterlessElementRuleOption {

    public EmptyElementRuleOption() {
        super(Type.EMPTY_ELEMENT_RULE_OPTION);
    }

    @Override
    public boolean matches(String value1, String value2) {
        return StringUtils.isEmpty(value1) && StringUtils.isEmpty(value2);
    }
}
