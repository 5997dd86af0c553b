package com.garravan.diff.core.ignore.option;

import org.apache.commons.lang3.StringUtils;

/**
 * "case-insensitive": values that differ only in letter case count as equal.
 */
public class CaseInsensitiveElementRuleOption extends ParameterlessElementRuleOption {

    public CaseInsensitiveElementRuleOption() {
        super(Type.CASE_INSENSITIVE_ELEMENT_RULE_OPTION);
    }

    @Override
    public boolean matches(String value1, String value2) {
        return StringUtils.isNotBlank(value1) && StringUtils.isNotBlank(value2) && value1.equalsIgnoreCase(value2);
    }
}
