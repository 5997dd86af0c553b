package com.garravan.irt.common.model.enumeration;

public enum TicketType {
    BUG,
    TASK,
    CHANGE_REQUEST
}
