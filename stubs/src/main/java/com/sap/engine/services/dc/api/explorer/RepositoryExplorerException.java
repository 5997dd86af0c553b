// Stand-in for the SAP Deploy Controller client API: the repository cannot be read.
package com.sap.engine.services.dc.api.explorer;

public class RepositoryExplorerException extends Exception {
    public RepositoryExplorerException(String message, Throwable cause) {
        super(message, cause);
    }
}
