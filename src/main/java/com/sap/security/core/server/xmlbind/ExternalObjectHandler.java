package com.sap.security.core.server.xmlbind;

/**
 * Implemented by a class named as ObjectHandlerClassName of an element in the mapping data: it marshals and
 * unmarshals the element's objects itself.
 */
public interface ExternalObjectHandler {
}
