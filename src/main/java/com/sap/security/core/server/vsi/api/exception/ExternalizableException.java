package com.sap.security.core.server.vsi.api.exception;

/** Marks an exception whose message may be shown to clients. */
public interface ExternalizableException {
}
