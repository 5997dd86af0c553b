package com.garravan.irt.common.model.enumeration;

public enum ProMessagesRetrievingWay {
    AGENT_COMPONENT,
    WEB_SERVICE
}
