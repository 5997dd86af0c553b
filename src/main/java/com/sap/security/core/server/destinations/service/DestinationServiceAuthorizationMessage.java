package com.sap.security.core.server.destinations.service;

import com.sap.security.core.server.util0.IDMessage;

/**
 * Messages of the authorization checks of the destination service.
 */
public class DestinationServiceAuthorizationMessage extends IDMessage {

    private static final long serialVersionUID = 1L;

    public static final String RANGE = "ASJ.dest.if";

    public DestinationServiceAuthorizationMessage(final BaseMsg baseMsg, final Object[] params) {
        super(baseMsg, params, RANGE);
    }

    public static final Msg1 ID0651_AUTHORIZATION_ERROR_UNKNOWN_ACCESS_TYPE = new Msg1("0651",
            "Unknown authorization mode {0}; it must be AUTHORIZATION_MODE_DEFAULT or AUTHORIZATION_MODE_PRIVILEGED",
            DestinationServiceAuthorizationMessage.class);
}
