package com.garravan.diff.core.ignore.option;

/**
 * An option without parameters: all its instances are equal.
 */
abstract class ParameterlessElementRuleOption implements ElementRuleOption {

    private final Type type;

    ParameterlessElementRuleOption(Type type) {
        this.type = type;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
