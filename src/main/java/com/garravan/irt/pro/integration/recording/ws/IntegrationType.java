package com.garravan.irt.pro.integration.recording.ws;

/**
 * How the PROD component hands a recorded message to the application: kept for polling over its web service, or sent
 * to the application's JMS queue
 */
public enum IntegrationType {
    WS_POLLING,
    JMS
}
