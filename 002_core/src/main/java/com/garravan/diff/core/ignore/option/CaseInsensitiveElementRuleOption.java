package com.garravan.diff.core.ignore.option;

import org.apache.commons.lang3.StringUtils;

/**
 * "case-insensitive": values that differ only in letter case count as equal.
 */
public class CaseInsensitiveElementRuleOption implements ElementRuleOption {

    @Override
    public Type getType() {
        return Type.CASE_INSENSITIVE_ELEMENT_RULE_OPTION;
    }

    @Override
    public boolean matches(String value1, String value2) {
        if (StringUtils.isBlank(value1) || StringUtils.isBlank(value2)) {
            return false;
        }
        return value1.equalsIgnoreCase(value2);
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
