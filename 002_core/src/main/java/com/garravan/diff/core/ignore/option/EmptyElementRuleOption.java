package com.garravan.diff.core.ignore.option;

import org.apache.commons.lang3.StringUtils;

/**
 * "empty-missing": an empty value and a missing one (null) count as equal.
 */
public class EmptyElementRuleOption implements ElementRuleOption {

    @Override
    public Type getType() {
        return Type.EMPTY_ELEMENT_RULE_OPTION;
    }

    @Override
    public boolean matches(String value1, String value2) {
        return StringUtils.isEmpty(value1) && StringUtils.isEmpty(value2);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return getType().hashCode();
    }
}
