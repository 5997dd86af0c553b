package com.sap.security.core.server.destinations.api.auth;

/**
 * Used in conjunction with an {@link HTTPAuthenticationTokenProvider}. Specifies where the token is placed.
 */
public enum HTTPAuthenticationTokenType {

    /**
     * The token value is used as an HTTP Cookie. See also {@link HTTPAuthenticationTokenProvider}
     */
    COOKIE,

    /**
     * The token value is used as an HTTP Header. See also {@link HTTPAuthenticationTokenProvider}
     */
    HEADER;
}
