package com.sap.engine.services.ejb3.runtime;

/**
 * Whether a client view is local (in the server) or remote.
 */
public enum AccessType {
  LOCAL, REMOTE
}
