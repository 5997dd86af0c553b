package com.garravan.irt.devops.pitocpimigration.model.component;

/**
 * The kinds of elements of a CPI iFlow the conversion builds.
 */
public enum CPIComponentType {
    SENDER,
    RECEIVER,
    START_MESSAGE_EVENT,
    END_MESSAGE_EVENT,
    END_EVENT,
    ROUTER,
    CONTENT_MODIFIER,
    XML_MODIFIER,
    SPLITTER,
    FILTER,
    SCRIPT,
    MESSAGE_MAPPING,
    XSLT_MAPPING
}
