package com.sap.security.core.server.destinations.api.ws;

/**
 * The interface WSQueryConnection is the common base for all
 * query connection types, e.g. WSUDDIQueryConnection respectively
 * WSWSILQueryConnection.
 */

public interface WSQueryConnection {
}
