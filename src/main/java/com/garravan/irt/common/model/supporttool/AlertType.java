package com.garravan.irt.common.model.supporttool;

public enum AlertType {
    PRO,
    CPI,
    METRIC,
    API_MANAGEMENT
}
