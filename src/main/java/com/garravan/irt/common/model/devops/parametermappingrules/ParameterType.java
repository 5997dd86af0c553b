package com.garravan.irt.common.model.devops.parametermappingrules;

public enum ParameterType {
    TECHNICAL_NAME,
    DISPLAYED_NAME,
    SENDER_URL,
    BASE_PATH,
    QUEUE_NAME,
    PID
}
