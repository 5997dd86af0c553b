package com.garravan.irt.common.exception;

import org.slf4j.helpers.MessageFormatter;

public class ApplicationException extends RuntimeException {

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param messagePattern message with {} placeholders, filled by the arguments in turn
     */
    public ApplicationException(String messagePattern, Object... arguments) {
        super(MessageFormatter.arrayFormat(messagePattern, arguments).getMessage());
    }
}
