package com.garravan.irt.common.model.enumeration;

public enum ProMessagesDownloadingWay {
    AGENT_COMPONENT,
    WEB_SERVICE
}
