package com.sap.security.core.server.destinations.api.auth;

import java.util.Locale;

/**
 * Interface for a custom http-token generator. A token is either used as an HTTP-Cookie or HTTP-Header.
 *
 * @see HTTPAuthenticationTokenProvider#getTokenType()
 */
public interface HTTPAuthenticationTokenProvider {

    /**
     * Gets the id of this token provider.
     *
     * @return the id of the token provider.
     */
    public String getId();

    /**
     * Gets the name of this token provider.
     *
     * @return the name of the token provider.
     */
    public String getName(final Locale locale);

    /**
     * Gets the description of this token provider.
     *
     * @return the description of the token provider.
     */
    public String getDescription(final Locale locale);

    /**
     * Determines the type of the HTTP token provider
     *
     * @return instance of {@link HTTPAuthenticationTokenType}, specifies where the token is placed in the HTTP message
     */
    public HTTPAuthenticationTokenType getTokenType();

    /**
     * Returns the name of the token, to be used as key in an HTTP message. For cookies this
     * is the cookie name, for HTTP-headers this is the HTTP header key.
     *
     * @return the name of the generated token
     */
    public String getTokenName();

    /**
     * Generates the token value at runtime.
     *
     * @return the token value as a String.
     * @throws Exception
     *             errors during token generation.
     */
    public String getTokenValue(final String tokenName) throws Exception;

}
