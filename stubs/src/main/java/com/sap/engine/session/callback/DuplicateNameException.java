// Stand-in for the SAP engine session management (CSM): a callback handler of that name is registered already.
package com.sap.engine.session.callback;

public class DuplicateNameException extends Exception {
    private static final long serialVersionUID = 1L;

    public DuplicateNameException(String message) {
        super(message);
    }
}
