package com.garravan.irt.common.exception;

import com.garravan.irt.common.dto.license.MissingObjectLicenseItem;

import java.util.List;

import lombok.Getter;

@Getter
public class ObjectLicenseException extends LicenseException {

    private final List<MissingObjectLicenseItem> missingObjectLicenseData;

    public ObjectLicenseException(String message, List<MissingObjectLicenseItem> missingObjectLicenseData) {
        super(message);
        this.missingObjectLicenseData = missingObjectLicenseData;
    }
}
