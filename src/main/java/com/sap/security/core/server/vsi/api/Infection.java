package com.sap.security.core.server.vsi.api;

import java.io.Serializable;

/** A virus found by a scan: its name and the object it was found in. */
public class Infection implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String virusName;
    private final String objectName;

    public Infection(String virusName, String objectName) {
        this.virusName = virusName;
        this.objectName = objectName;
    }

    @Override
    public String toString() {
        return virusName + " in " + objectName;
    }
}
