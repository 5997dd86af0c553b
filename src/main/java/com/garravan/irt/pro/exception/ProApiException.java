/*
 * Unchecked API exception: callers need not declare it, and the constructors pass any message and
 * cause unchanged to RuntimeException.
 */
package com.garravan.irt.pro.exception;

public class ProApiException extends RuntimeException {

    public ProApiException() {
    }

    public ProApiException(Throwable cause) {
        super(cause);
    }

    public ProApiException(String message) {
        super(message);
    }

    public ProApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
