// Stand-in for SAP's GUIDFormatException: a text that is no GUID.
package com.sap.guid;

public class GUIDFormatException extends Exception {

    public GUIDFormatException(String message) {
        super(message);
    }
}
