package com.garravan.diff.core.ignore.option;

/**
 * Stands for rule options that could not be read: it never matches, so nothing is ignored by them.
 */
public class ConstantFalseRuleOption implements ElementRuleOption {

    @Override
    public Type getType() {
        return Type.CONSTANT_FALSE_RULE_OPTION;
    }

    @Override
    public boolean matches(String value1, String value2) {
        return false;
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
