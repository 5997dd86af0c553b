// Stand-in for SAP exceptions (com.sap.exception.BaseException): a checked exception with a localizable message.
package com.sap.exception;

import com.sap.localization.LocalizableTextFormatter;
import com.sap.tc.logging.Location;

public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    private final LocalizableTextFormatter localizableMessage;

    /** @param location where the exception is thrown */
    public BaseException(Location location, LocalizableTextFormatter message, Throwable cause) {
        super(cause);
        this.localizableMessage = message;
    }

    public BaseException(Location location, Throwable cause) {
        this(location, null, cause);
    }

    public LocalizableTextFormatter getLocalizableMessage() {
        return localizableMessage;
    }
}
