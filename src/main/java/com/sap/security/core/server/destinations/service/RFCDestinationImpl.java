package com.sap.security.core.server.destinations.service;

/**
 * RFC destination: the JCo client properties (jco.client.*) and AUTHENTICATION_MODE.
 */
public class RFCDestinationImpl extends PropertiesDestinationImpl {
}
