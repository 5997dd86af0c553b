package com.garravan.irt.common.model.enumeration;

public enum ResultStatus {
    UNFINISHED,
    SUCCESS,
    ERROR
}
