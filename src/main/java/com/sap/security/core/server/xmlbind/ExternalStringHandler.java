package com.sap.security.core.server.xmlbind;

/**
 * Implemented by a class named as StringHandlerClassName in the mapping data: it converts a value of a type other
 * than int, boolean, Date or String to and from its text.
 */
public interface ExternalStringHandler {
}
