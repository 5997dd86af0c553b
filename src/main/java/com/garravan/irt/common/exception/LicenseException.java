package com.garravan.irt.common.exception;

public class LicenseException extends ApplicationException {

    public LicenseException(String message) {
        super(message);
    }
}
