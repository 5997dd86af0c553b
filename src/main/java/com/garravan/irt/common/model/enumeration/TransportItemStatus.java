package com.garravan.irt.common.model.enumeration;

public enum TransportItemStatus {
    NOT_IMPORTED_YET,
    IMPORTED,
    FAILED
}
