package com.garravan.irt.common.model.enumeration;

public enum RunStatus {
    NOT_SENT,
    SENT,
    NOT_RECEIVED,
    RECEIVED
}
