package com.garravan.irt.common.model.enumeration;

public enum RunStepsSelectionStrategy {
    ALL_STEPS,
    SELECTED_STEPS
}
