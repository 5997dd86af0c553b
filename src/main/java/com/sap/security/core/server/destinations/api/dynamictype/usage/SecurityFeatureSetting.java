package com.sap.security.core.server.destinations.api.dynamictype.usage;

/**
 * Marker interface for security settings of a destination.
 */
public interface SecurityFeatureSetting {
}
