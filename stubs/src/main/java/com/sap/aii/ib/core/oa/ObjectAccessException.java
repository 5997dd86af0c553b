// Stand-in for the PI object access error (SAP XI object access), with the details of the refusal.
package com.sap.aii.ib.core.oa;

import java.util.List;

public class ObjectAccessException extends Exception {

    private final List<String> nestedInformation;

    public ObjectAccessException(String message, List<String> nestedInformation) {
        super(message);
        this.nestedInformation = nestedInformation;
    }

    public List<String> getNestedInformation() {
        return nestedInformation;
    }
}
