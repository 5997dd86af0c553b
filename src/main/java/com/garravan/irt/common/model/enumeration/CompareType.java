package com.garravan.irt.common.model.enumeration;

public enum CompareType {
    COMPARE_WITH_EXPECTED,
    COMPARE_WITH_PREVIOUS_RUN
}
