package com.garravan.irt.common.model.enumeration;

public enum EntityType {
    RECORDING_REQUEST,
    TEST_RUN
}
