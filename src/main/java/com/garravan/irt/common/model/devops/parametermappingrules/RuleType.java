package com.garravan.irt.common.model.devops.parametermappingrules;

public enum RuleType {
    NO_ACTION,
    ADD_PREFIX,
    REPLACE_PREFIX,
    REMOVE_PREFIX,
    REPLACE_BY_REGEX
}
