package com.garravan.diff.core.ignore.option;

/**
 * Stands for rule options that could not be read: it never matches, so nothing is ignored by them.
 */
public class ConstantFalseRuleOption extends ParameterlessElementRuleOption {

    public ConstantFalseRuleOption() {
        super(Type.CONSTANT_FALSE_RULE_OPTION);
    }

    @Override
    public boolean matches(String value1, String value2) {
        return false;
    }
}
