package com.garravan.irt.service.mail;

import com.garravan.irt.common.model.enumeration.MailProtocol;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * How the application sends mail: sender and receiver, SMTP server and its credentials.
 */
@Getter
@AllArgsConstructor
@ToString(exclude = "password")
public class MailProperties {

    private final String emailFrom;
    private final String emailTo;
    private final MailProtocol protocol;
    private final String host;
    private final int port;
    private final String username;
    private final String password;
    private final boolean enableStartTls;
}
