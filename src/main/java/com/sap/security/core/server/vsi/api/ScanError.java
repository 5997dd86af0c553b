package com.sap.security.core.server.vsi.api;

import java.io.Serializable;

/** An error of a scan: the object being scanned and the error text. */
public class ScanError implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String objectName;
    private final String errorText;

    public ScanError(String objectName, String errorText) {
        this.objectName = objectName;
        this.errorText = errorText;
    }

    @Override
    public String toString() {
        return objectName + ": " + errorText;
    }
}
