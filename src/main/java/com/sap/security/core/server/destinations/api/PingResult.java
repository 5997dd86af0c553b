package com.sap.security.core.server.destinations.api;

/**
 * The result of a successful destination ping; its text is the result's <code>toString()</code>.
 */
public interface PingResult {
}
