package com.garravan.irt.common.model.enumeration;

public enum MailProtocol {
    SMTP,
    SMTPS
}
