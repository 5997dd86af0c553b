package com.garravan.irt.pro.util;

import java.io.Closeable;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ws.client.core.WebServiceTemplate;
import org.springframework.ws.transport.WebServiceMessageSender;
import org.springframework.ws.transport.http.HttpComponentsMessageSender;

public final class WebServiceHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebServiceHelper.class);

    private WebServiceHelper() {
    }

    /**
     * Closes the HTTP clients of the template's message senders and with them their connections
     */
    public static void shutdownConnection(WebServiceTemplate webServiceTemplate) {
        for (WebServiceMessageSender messageSender : webServiceTemplate.getMessageSenders()) {
            if (messageSender instanceof HttpComponentsMessageSender
                && ((HttpComponentsMessageSender) messageSender).getHttpClient() instanceof Closeable) {
                try {
                    ((Closeable) ((HttpComponentsMessageSender) messageSender).getHttpClient()).close();
                } catch (IOException ex) {
                    LOGGER.warn("Can't close the connection of a web service template: {}", ex.getMessage());
                }
            }
        }
    }
}
