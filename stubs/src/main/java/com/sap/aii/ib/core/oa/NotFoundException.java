// Stand-in for the PI object access error for an object, change list or transport that doesn't exist (SAP XI object access).
package com.sap.aii.ib.core.oa;

public class NotFoundException extends Exception {

    public NotFoundException(String message) {
        super(message);
    }
}
